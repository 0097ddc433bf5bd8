/*
 * Runs a Google sign-in as a suspend call that yields null on success or a user-facing error
 * message. It fetches an ID token and trades it for a profile through the repository. It then
 * writes the profile and its daily goal into shared Compose state and ends onboarding.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.UserProfile

class GoogleSignInCoroutine(
    private val context: Context,
    private val repository: OdakyksRepository,
    private val profileState: MutableState<UserProfile?>,
    private val dailyGoalState: MutableIntState,
    private val onboardingState: MutableState<Boolean>,
) : suspend () -> String? {
    override suspend fun invoke(): String? {
        val result = fetchGoogleIdToken(
            context,
        )
        return if (result.isFailure) {
            // A failed token fetch returns its message, or a fixed fallback, and never reaches the
            // repository.
            result.exceptionOrNull()?.message ?: "Google girişi iptal edildi."
        } else {
            val token = result.getOrThrow()
            val profileResult = repository.loginWithGoogle(token)
            if (profileResult.isFailure) {
                profileResult.exceptionOrNull()?.message ?: "Google girişi başarısız."
            } else {
                val profile = profileResult.getOrThrow()
                // The profile is published before the goal and flags change. The daily goal
                // minutes are copied into dailyGoalState.
                profileState.value = profile
                dailyGoalState.intValue = profile.dailyGoalMin
                // Onboarding is recorded in the repository first, then hidden by clearing
                // onboardingState.
                repository.markOnboardingDone()
                onboardingState.value = false
                null
            }
        }
    }
}
