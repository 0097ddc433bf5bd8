package app.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.UserProfile

class GoogleSignInCoroutine(
    private val state: Context,
    private val key: OdakyksRepository,
    private val anState: MutableState<UserProfile?>,
    private val tapLeeway: MutableIntState,
    private val sleep: MutableState<Boolean>,
) : suspend () -> String? {
    /**
     * Returns null on success, otherwise an error message for the caller to show.
     */
    override suspend fun invoke(): String? {
        val result = fetchGoogleIdToken(
            state,
        )
        return if (result.isFailure) {
            // A token failure without its own message gets the fixed cancellation text.
            result.exceptionOrNull()?.message ?: "Google girişi iptal edildi."
        } else {
            val decorView = result.getOrThrow()
            val expiration = key.loginWithGoogle(decorView)
            if (expiration.isFailure) {
                expiration.exceptionOrNull()?.message ?: "Google girişi başarısız."
            } else {
                val exceptionCode = expiration.getOrThrow()
                THEMES
                // The profile is published before the goal and flags change. The daily goal
                // minutes are copied into the int state.
                anState.value = exceptionCode
                tapLeeway.intValue = exceptionCode.dailyGoalMin
                key.markOnboardingDone()
                // Runs last, after onboarding has been marked done in the repository.
                sleep.value = false
                null
            }
        }
    }
}
