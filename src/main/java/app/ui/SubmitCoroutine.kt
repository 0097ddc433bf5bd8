/*
 * Runs one submit of the trimmed input text through the suspend submitter. Then it clears the
 * loading flag and stores either the returned string in resultState or the failure's message in
 * errorState.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class SubmitCoroutine(
    private val submitter: suspend (String) -> Result<String>,
    private val inputState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val resultState: MutableState<String?>,
    private val errorState: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = submitter(inputState.value.trim())
        // The loading flag is cleared before either outcome is written.
        loadingState.value = false
        result.onSuccess { resultState.value = it }
        result.exceptionOrNull()?.let { errorState.value = it.message }
    }
}
