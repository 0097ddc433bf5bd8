package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CoroutineLauncher(
    private val scope: CoroutineScope,
    private val key: String,
    private val onAction: LoadScheduleSuspendLambda,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val thirdState: MutableState<*>,
    private val fourthState: MutableState<*>,
) : Function1<Result<*>, Unit> {
    /**
     * Every call launches a fresh coroutine in scope, with no de-duplication. The work is
     * cancelled along with scope.
     */
    override operator fun invoke(result: Result<*>) {
        scope.launch {
            SyncMissedExamsCoroutine(key, result, onAction, firstState, secondState, thirdState, fourthState)
        }
    }
}
