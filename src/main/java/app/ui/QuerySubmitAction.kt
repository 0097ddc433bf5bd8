/*
 * Submit handler for a text query. It resets the result and error, raises loading, then launches
 * queryResult in the given scope with the query function and the shared states. invoke returns at
 * once, and from then on the launched coroutine updates the states. Each call starts another
 * coroutine without cancelling one that is still running.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class QuerySubmitAction(
    private val scope: CoroutineScope,
    private val resultState: MutableState<String?>,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val query: suspend (String) -> Result<String>,
    private val textState: MutableState<String>,
    private val successState: MutableState<Boolean?>,
) : () -> Unit {
    /**
     * The old result and error are cleared and loading is set before the query launches, so no
     * stale result shows beside the new loading state.
     */
    override fun invoke() {
        resultState.value = null
        errorState.value = null
        loadingState.value = true
        // The launch is tied to scope, so cancelling that scope also stops a query in flight.
        scope.launch {
            queryResult(
                action = query,
                input = textState,
                loading = loadingState,
                result = resultState,
                success = successState,
                error = errorState
            )
        }
    }
}
