package app.ui

import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository

/**
 * kind 0 signs out: the token and profile are cleared and sessionState (the profile) set to null.
 * Any other kind continues without an account: onboarding is marked done and sessionState (the
 * login screen's flag) set to false.
 */
class LogoutAction(
    private val repository: OdakyksRepository,
    private val sessionState: MutableState<*>,
    private val kind: Int
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke() {
        when (kind) {
            0 -> {
                // The token is overwritten with an empty string rather than removed, and apply()
                // writes to disk asynchronously.
                repository.prefs.edit().putString("token", "").apply()
                repository.saveProfile(null)
                (sessionState as MutableState<Any?>).value = null
            }
            else -> {
                repository.markOnboardingDone()
                (sessionState as MutableState<Any?>).value = false
            }
        }
    }
}
