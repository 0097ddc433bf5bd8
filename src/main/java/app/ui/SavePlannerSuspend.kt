package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class SavePlannerSuspend(
    private val save: suspend (String, String, String) -> Result<String>,
    private val titleState: MutableState<String>,
    private val descriptionState: MutableState<String>,
    private val codeState: MutableState<String>,
    private val isSaving: MutableState<Boolean>,
    private val resultState: MutableState<String?>,
    private val isSuccess: MutableState<Boolean>,
    private val isClosed: MutableState<Boolean>,
    private val tagState: MutableState<String>,
    private val errorState: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {

    /**
     * Title and description are trimmed before saving; the code is sent as is. isSaving is reset
     * before either branch runs, so it clears on success and on failure.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val result = save(
            titleState.value.trim(),
            descriptionState.value.trim(),
            codeState.value
        )
        isSaving.value = false
        // On success the returned string is stored in resultState, and the description, code and
        // tag are cleared while the title stays.
        result.onSuccess {
            resultState.value = it
            isSuccess.value = false
            isClosed.value = false
            descriptionState.value = ""
            codeState.value = ""
            tagState.value = ""
        }
        // Failure only sets errorState, so the inputs remain for another attempt.
        result.onFailure {
            errorState.value = it.message
        }
    }

}
