package app.ui

import androidx.compose.runtime.MutableState
import com.dorreno.odakyks.domain.UserProfile

/**
 * Submits a profile update and reports the outcome to UI state.
 */
internal class ProfileUpdateTask(
    private val updateProfile: suspend (String, String, String) -> Result<UserProfile>,
    private val displayName: String,
    private val username: String,
    private val trackInput: MutableState<String>,
    private val savingFlag: MutableState<Boolean>,
    private val successMessage: MutableState<String?>,
    private val errorMessage: MutableState<String?>,
) {
    /**
     * Sends the profile payload and updates UI state with the result.
     */
    internal suspend fun invoke() {
        // The track is read when the task runs, not when it is constructed, so edits made up to
        // that moment are sent.
        val track = trackInput.value
        val result = updateProfile(displayName, username, track)
        // Cleared before either outcome is applied, so success and failure both end the saving
        // state.
        savingFlag.value = false
        // A failure with no message shows the generic fallback text.
        result.fold(
            onSuccess = {
                successMessage.value = "Profilin güncellendi!"
            },
            onFailure = { error ->
                errorMessage.value = error.message ?: "Güncelleme başarısız."
            },
        )
    }
}
