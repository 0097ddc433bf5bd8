/*
 * Runs one load step in a coroutine. When enabledState is false, it resolves the trimmed source
 * with valueState; otherwise it passes the trimmed and raw form values to formatter. The returned
 * string goes to targetState, and loadingState is cleared only afterwards. If either call throws,
 * the exception propagates before loadingState is cleared.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class StateLoaderCoroutine(
    val formatter: suspend (String, String, String, String, Int, String, String) -> String,
    val resolver: suspend (String, String) -> String,
    val enabledState: MutableState<Boolean>,
    val sourceState: MutableState<String>,
    val valueState: MutableState<String>,
    val secondaryState: MutableState<String>,
    val extraState: MutableState<String>,
    val nameState: MutableState<String>,
    val targetState: MutableState<String>,
    val loadingState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        targetState.value = if (!enabledState.value) {
            resolver.invoke(sourceState.value.trim(), valueState.value)
        } else {
            formatter.invoke(sourceState.value.trim(), valueState.value, sourceState.value.trim(), secondaryState.value, 240, extraState.value.trim(), nameState.value.trim())
        }
        loadingState.value = false
    }
}
