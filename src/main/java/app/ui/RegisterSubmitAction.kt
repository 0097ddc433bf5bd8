/*
 * Validates the edited display name and username from Compose state and, when both pass, launches
 * a profile update in the given scope. Old messages are cleared first, and savingFlag is raised
 * before the launch. The launched task gets the saving and message states to update.
 */
package app.ui

import androidx.compose.runtime.MutableState
import com.dorreno.odakyks.domain.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RegisterSubmitAction(
    private val scope: CoroutineScope,
    private val successMessage: MutableState<String?>,
    private val errorMessage: MutableState<String?>,
    private val state: MutableState<String>,
    private val usernameState: MutableState<String>,
    private val savingFlag: MutableState<Boolean>,
    private val updateProfile: suspend (String, String, String) -> Result<UserProfile>,
    private val trackState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        successMessage.value = null
        errorMessage.value = null
        val displayName = state.value.trim()
        val username = usernameState.value.trim().substringBefore("@")

        when {
            displayName.isEmpty() -> errorMessage.value = "Görünen ad boş olamaz."
            // Checks run in order, so an empty display name reports only that error, and no update
            // starts on either failure.
            username.length < 3 -> errorMessage.value = "Kullanıcı adı en az 3 karakter olmalı."
            else -> {
                savingFlag.value = true
                scope.launch { ProfileUpdateTask(
                    updateProfile,
                    displayName,
                    username,
                    trackState,
                    savingFlag,
                    successMessage,
                    errorMessage,
                ).invoke() }
            }
        }
    }
}
