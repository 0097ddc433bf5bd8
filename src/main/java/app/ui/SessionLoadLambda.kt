/*
 * Builds click handlers for two different actions from one class. Stage 0 starts a web-view
 * session that fetches exam results, and any other stage saves entered exam answers. The two
 * public constructors store their arguments in shared untyped slots, and invoke casts each slot
 * back according to stage, so a slot's meaning depends on which constructor filled it. Both paths
 * set loading to true before handing the work to a loader or a coroutine.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The slots are Any? so that either constructor's arguments fit. Reordering a secondary
 * constructor's arguments without matching the casts in invoke would make those casts throw or
 * misread.
 */
class SessionLoadLambda private constructor(
    private val stage: Int,
    private val input: Any?,
    private val context: Any?,
    private val scope: CoroutineScope,
    private val items: List<Any?>,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val onLoad: Any?,
    private val resultState: Any?,
    private val sessionState: Any?
) : () -> Unit {

    // Opens the Okulizyon session and checks for an existing login.
    constructor(
        userId: String?,
        context: Context,
        scope: CoroutineScope,
        items: List<Any?>,
        loading: MutableState<Boolean>,
        message: MutableState<String?>,
        onLoad: ExamImportPush,
        resultState: State<String?>,
        sessionState: MutableState<ExamResultsLoader?>
    ) : this(0, userId, context, scope, items, loading, message, onLoad, resultState, sessionState)

    // Saves the entered results of the given items.
    constructor(
        items: List<Any?>,
        scope: CoroutineScope,
        loading: MutableState<Boolean>,
        message: MutableState<String?>,
        answers: SnapshotStateMap<String, Pair<String, String>>,
        onSave: SubmitSuspendLambda,
        examType: MutableState<String>,
        track: MutableState<String>,
        examName: MutableState<String>
    ) : this(1, answers, onSave, scope, items, loading, message, track, examName, examType)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (stage) {
            0 -> {
                // A null user id returns before any state changes, so a signed-out click leaves
                // loading and message as they were.
                val userId = input as String? ?: return
                loading.value = true
                message.value = "Okulizyon'a giriş yapın…"
                val status = { text: String -> message.value = text }
                val launcher = CoroutineLauncher(
                    scope,
                    userId,
                    onLoad as ExamImportPush,
                    resultState as State<String?>,
                    message,
                    loading,
                    sessionState as MutableState<ExamResultsLoader?>
                )
                // The loader is put into sessionState first, and the setup below reads it back
                // from there, so it acts on the instance that is now shared.
                sessionState.value = ExamResultsLoader(context as Context, scope, items as List<JSONObject>, status, launcher)
                sessionState.value?.run {
                    progressCallback("Mevcut Okulizyon oturumu kontrol ediliyor…")
                    webView.loadUrl("https://okulizyon.com/app2/ogrenci/?pg=sinavsonuclari")
                    // The timeout watch runs in its own coroutine, and its Job is kept in
                    // timeoutHandle so it can be cancelled later.
                    timeoutHandle = scope.launch { watchResponseTimeout() }
                }
            }
            else -> {
                val answers = input as SnapshotStateMap<String, Pair<String, String>>
                loading.value = true
                // Clears any earlier message so an old status does not stay on screen during the
                // save.
                message.value = null
                val block = ExamSaveJob(
                    context as SubmitSuspendLambda,
                    items.map { item ->
                        val subject = (item as Pair<*, *>).first as String
                        // A subject with no entry defaults to an empty pair, and any text that is
                        // not a whole number becomes 0. For example, an entry of ("12", "x")
                        // yields Triple(subject, 12, 0).
                        val pair = answers[subject] ?: Pair("", "")
                        Triple(subject, pair.first.toIntOrNull() ?: 0, pair.second.toIntOrNull() ?: 0)
                    },
                    answers,
                    sessionState as MutableState<String>,
                    onLoad as MutableState<String>,
                    resultState as MutableState<String>,
                    loading,
                    message
                )
                scope.launch { block.saveExam() }
            }
        }
    }
}
