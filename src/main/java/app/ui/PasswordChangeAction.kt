package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs one password change. A mismatch is caught before any loading or network work, and the
 * entered fields are cleared only after onSubmit succeeds.
 */
private class PasswordChangeAction(
    private val scope: CoroutineScope,
    private val errorState: MutableState<String?>,
    private val successState: MutableState<String?>,
    private val newPasswordState: MutableState<String>,
    private val confirmPasswordState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val onSubmit: suspend (oldPassword: String, newPassword: String, confirmPassword: String) -> String?,
    private val oldPasswordState: MutableState<String>,
    private val tokenState: MutableState<String>,
    private val userIdState: MutableState<String>,
    private val sessionState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Clear earlier messages so a new attempt never shows a stale error or success next to the
        // new result.
        errorState.value = null
        successState.value = null
        if (newPasswordState.value != confirmPasswordState.value) {
            errorState.value = "Yeni şifreler eşleşmiyor."
            return
        }
        // Set before launching so the busy state is visible at once. The finally block always
        // resets it.
        loadingState.value = true
        scope.launch {
            try {
                // The returned text becomes the success message. A null return leaves no success
                // message.
                successState.value = onSubmit(
                    oldPasswordState.value,
                    newPasswordState.value,
                    confirmPasswordState.value,
                )
                newPasswordState.value = ""
                confirmPasswordState.value = ""
                oldPasswordState.value = ""
                tokenState.value = ""
                userIdState.value = ""
                sessionState.value = ""
            } catch (error: Throwable) {
                // Falls back to a fixed text when the thrown error has no message.
                errorState.value = error.message ?: "Şifre güncellenemedi."
            } finally {
                loadingState.value = false
            }
        }
    }
}
