/*
 * Turns a one-argument callback into a coroutine launch: each call with a read result starts a new
 * job in the given scope, which runs SyncMissedExamsCoroutine with the stored token, importer and
 * UI states.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CoroutineLauncher(
    private val scope: CoroutineScope,
    private val sessionToken: String,
    private val importExams: ExamImportPush,
    private val sessionTokenState: State<String?>,
    private val message: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val loaderState: MutableState<ExamResultsLoader?>,
) : Function1<Result<OkulizyonReadResult>, Unit> {
    override operator fun invoke(result: Result<OkulizyonReadResult>) {
        scope.launch {
            SyncMissedExamsCoroutine(sessionToken, result, importExams, sessionTokenState, message, loading, loaderState)(this)
        }
    }
}
