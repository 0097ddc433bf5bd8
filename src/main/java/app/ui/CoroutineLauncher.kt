package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CoroutineLauncher(
    private val scope: CoroutineScope,
    private val key: String,
    private val onAction: ExamImportPush,
    private val firstState: State<String?>,
    private val secondState: MutableState<String?>,
    private val thirdState: MutableState<Boolean>,
    private val fourthState: MutableState<ExamResultsLoader?>,
) : Function1<Result<OkulizyonReadResult>, Unit> {
    /**
     * Every call launches a fresh coroutine in scope, with no de-duplication. The work is
     * cancelled along with scope.
     */
    override operator fun invoke(result: Result<OkulizyonReadResult>) {
        scope.launch {
            SyncMissedExamsCoroutine(key, result, onAction, firstState, secondState, thirdState, fourthState)(this)
        }
    }
}
