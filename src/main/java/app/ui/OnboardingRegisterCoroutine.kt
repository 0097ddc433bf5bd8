/*
 * Registers a new account with the six strings from the screen plus the goal currently held in
 * goalState. On success it adopts the server's profile: it stores the profile, overwrites
 * goalState with the profile's daily goal, marks onboarding done and clears loginVisible.
 * goalState is both read and written, so after success it holds whatever goal the returned profile
 * carries, not necessarily the one the user picked.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.UserProfile

/**
 * The register action of the first-start login screen. The screen gives six strings; the daily
 * goal sent with them is the one goalState holds.
 */
class OnboardingRegisterCoroutine(
    private val repository: OdakyksRepository,
    private val profileState: MutableState<UserProfile?>,
    private val goalState: MutableIntState,
    private val loginVisible: MutableState<Boolean>,
) : suspend (String, String, String, String, String, String) -> String? {
    override suspend fun invoke(
        username: String,
        password: String,
        displayName: String,
        track: String,
        email: String,
        code: String,
    ): String? {
        // The goal is read at call time and sent between track and email. Changes to goalState
        // after this line do not affect the request.
        val outcome = repository.register(username, password, displayName, track, goalState.intValue, email, code)
        // Profile, goal and onboarding flag are set only on success. On failure loginVisible keeps its
        // value.
        outcome.onSuccess { profile ->
            profileState.value = profile
            goalState.intValue = profile.dailyGoalMin
            // If markOnboardingDone throws, the exception reaches the caller with the profile and
            // goal already set and loginVisible unchanged.
            repository.markOnboardingDone()
            loginVisible.value = false
        }
        // Returns null on success, otherwise the failure's message, or a fixed text when it has none.
        return outcome.exceptionOrNull()?.let { it.message ?: "Kayıt başarısız." }
    }
}
