/*
 * Runs the account panel's Google sign-in as a suspend function: fetch a Google ID token, exchange
 * it with the repository for a profile, and write the outcome into the Compose state holders
 * passed in. The returned string is the message to show, or null on success.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.UserProfile

/**
 * Google sign-in from the account panel: on success the profile and daily goal are published and
 * the panel closes. GoogleSignInCoroutine is the login screen's, which also marks onboarding done.
 */
class AccountGoogleSignInCoroutine(
    private val context: Context,
    private val repository: OdakyksRepository,
    private val userState: MutableState<UserProfile?>,
    private val dailyGoalState: MutableIntState,
    private val signInState: MutableState<Boolean>,
) : suspend () -> String? {
    override suspend fun invoke(): String? {
        val tokenResult: Result<String> = fetchGoogleIdToken(context)
        if (tokenResult.isFailure) {
            // A token failure with no message falls back to the fixed cancellation text.
            return tokenResult.exceptionOrNull()?.message ?: "Google girişi iptal edildi."
        }
        // getOrThrow cannot throw here, since a failed token result returned above.
        val token: String = tokenResult.getOrThrow()
        val profileResult: Result<UserProfile> = repository.loginWithGoogle(token)
        // State, including hiding sign-in, changes only when the profile call succeeds.
        profileResult.onSuccess { profile ->
            userState.value = profile
            // The goal state takes the server profile's value, replacing any local goal shown.
            dailyGoalState.intValue = profile.dailyGoalMin
            signInState.value = false
        }
        // null when signed in, otherwise the error message
        return profileResult.exceptionOrNull()?.let { it.message ?: "Google girişi başarısız." }
    }
}
