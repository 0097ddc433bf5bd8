package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.UserProfile

/**
 * The register action of the first-start login screen. The screen gives six strings; the daily
 * goal sent with them is the one goalState holds.
 */
class ProfileLoadCoroutine2(
    private val repository: OdakyksRepository,
    private val profileState: MutableState<UserProfile?>,
    private val goalState: MutableIntState,
    private val loadingState: MutableState<Boolean>,
) : suspend (String, String, String, String, String, String) -> String? {
    override suspend fun invoke(
        first: String,
        last: String,
        city: String,
        country: String,
        birth: String,
        goal: String,
    ): String? {
        val res = repository.register(first, last, city, country, goalState.intValue, birth, goal)
        // Profile, goal and onboarding flag are set only on success. On failure loadingState keeps its
        // value.
        res.onSuccess { profile ->
            profileState.value = profile
            goalState.intValue = profile.dailyGoalMin
            repository.markOnboardingDone()
            loadingState.value = false
        }
        // Returns null on success, otherwise the failure's message, or a fixed text when it has none.
        return res.exceptionOrNull()?.let { it.message ?: "Kayıt başarısız." }
    }
}
