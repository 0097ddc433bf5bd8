package app.ui

import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository

class LogoutAction(
    private val repository: OdakyksRepository,
    private val sessionState: MutableState<Boolean?>,
    private val caseIndex: Int
) : () -> Unit {
    override operator fun invoke() {
        when (caseIndex) {
            0 -> {
                // The token is overwritten with an empty string rather than removed, and apply()
                // writes to disk asynchronously.
                repository.prefs.edit().putString("token", "").apply()
                repository.saveProfile(null)
                sessionState.value = null
            }
            else -> {
                repository.markOnboardingDone()
                sessionState.value = false
            }
        }
    }
}
