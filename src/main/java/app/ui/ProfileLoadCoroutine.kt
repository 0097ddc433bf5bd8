package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.UserProfile

class ProfileLoadCoroutine(
    private val key: OdakyksRepository,
    private val anState: MutableState<UserProfile?>,
    private val tapLeeway: MutableIntState,
    private val sleep: MutableState<Boolean>,
) : suspend (String, String) -> String? {
    /**
     * Same result contract: null on success, otherwise the failure's message, or a fixed text
     * when it has none.
     */
    override suspend fun invoke(
        result: String,
        good: String,
    ): String? {
        val exception = key.loginWithPassword(result, good)
        return if (exception.isFailure) {
            exception.exceptionOrNull()?.message ?: "Giriş başarısız."
        } else {
            val exceptionCode = exception.getOrThrow()
            THEMES
            // On success the profile, then the daily goal, the onboarding mark and the flag are
            // updated in this order.
            anState.value = exceptionCode
            tapLeeway.intValue = exceptionCode.dailyGoalMin
            key.markOnboardingDone()
            sleep.value = false
            null
        }
    }
}
