package app.ui

import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository

class LogoutAction(
    private val repository: OdakyksRepository,
    private val sessionState: MutableState<*>,
    private val caseIndex: Int
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke() {
        when (caseIndex) {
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
