/*
 * Logs in from the first-start screen. On success it fills the shared profile and goal states,
 * marks onboarding done in the repository, then clears sleep. Unlike LoginUserCoroutine, a failure
 * never returns null, because a failure without a message gets the fixed text.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.UserProfile

class OnboardingLoginCoroutine(
    private val key: OdakyksRepository,
    private val anState: MutableState<UserProfile?>,
    private val tapLeeway: MutableIntState,
    private val sleep: MutableState<Boolean>,
) : suspend (String, String) -> String? {
    /**
     * Password login on the first-start screen. Null on success, otherwise the failure's message,
     * or a fixed text when it has none.
     */
    override suspend fun invoke(
        username: String,
        password: String,
    ): String? {
        val outcome = key.loginWithPassword(username, password)
        return if (outcome.isFailure) {
            outcome.exceptionOrNull()?.message ?: "Giriş başarısız."
        } else {
            // getOrThrow cannot throw here, because the failure case has already returned above.
            val profile = outcome.getOrThrow()
            // On success the profile, then the daily goal, the onboarding mark and the flag are
            // updated in this order.
            anState.value = profile
            tapLeeway.intValue = profile.dailyGoalMin
            // If markOnboardingDone throws, the exception reaches the caller with anState and
            // tapLeeway already set and sleep still unchanged.
            key.markOnboardingDone()
            sleep.value = false
            null
        }
    }
}
