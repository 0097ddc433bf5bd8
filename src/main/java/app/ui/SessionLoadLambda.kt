package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.status.StatusCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One click handler for two actions, chosen by stage: 0 loads results, any other value saves them.
 * The shared fields change type with stage, and invoke casts them, so each instance must be built
 * through its matching constructor.
 */
class SessionLoadLambda private constructor(
    private val stage: Int,
    private val input: Any?,
    private val context: Any?,
    private val client: CoroutineScope,
    private val items: List<Any?>,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val onLoad: Any?,
    private val resultState: MutableState<Any?>,
    private val sessionState: MutableState<Any?>
) : () -> Unit {

    // Opens the Okulizyon session and checks for an existing login.
    constructor(
        sessionToken: String?,
        context: Context,
        client: CoroutineScope,
        items: List<Any?>,
        loading: MutableState<Boolean>,
        message: MutableState<String?>,
        onLoad: LoadScheduleSuspendLambda,
        resultState: MutableState<Any?>,
        sessionState: MutableState<Any?>
    ) : this(0, sessionToken, context, client, items, loading, message, onLoad, resultState, sessionState)

    // Saves the entered results of the given items.
    constructor(
        items: List<Any?>,
        client: CoroutineScope,
        loading: MutableState<Boolean>,
        message: MutableState<String?>,
        resultsMap: SnapshotStateMap<String, Pair<String, String>>,
        onSave: ResultSaveSuspendLambda,
        sessionState: MutableState<Any?>,
        syncState: MutableState<Any?>,
        resultState: MutableState<Any?>
    ) : this(1, resultsMap, onSave, client, items, loading, message, syncState, resultState, sessionState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (stage) {
            0 -> {
                // A null token ends the click before loading is set, so the UI stays idle.
                val sessionToken = input as String? ?: return
                loading.value = true
                message.value = "Okulizyon'a giriş yapın…"
                val status = StatusCallback(message, 10)
                val launcher = CoroutineLauncher(
                    client,
                    sessionToken,
                    onLoad as LoadScheduleSuspendLambda,
                    resultState,
                    message,
                    loading,
                    sessionState
                )
                sessionState.value = ExamResultsLoader(context as Context, client, items, status, launcher)
                // Read back from sessionState so the block below works on the stored loader.
                val loaderValue = sessionState.value as ExamResultsLoader?
                loaderValue?.run {
                    progressCallback("Mevcut Okulizyon oturumu kontrol ediliyor…")
                    webView.loadUrl("https://okulizyon.com/app2/ogrenci/?pg=sinavsonuclari")
                    val watcherScope = ResponseTimeoutWatcher(this, null)
                    // The watcher starts only after the page load is requested; its job is kept in
                    // timeoutHandle.
                    timeoutHandle = resultSink.launch(block = watcherScope)
                }
            }
            else -> {
                val resultsMap = input as SnapshotStateMap<String, Pair<String, String>>
                loading.value = true
                message.value = null
                val block = ExamSaveJob(
                    context as ResultSaveSuspendLambda,
                    items.map { item ->
                        val s = (item as Pair<*, *>).first as String
                        val pair = resultsMap[s] ?: Pair("", "")
                        // A missing entry or non-numeric text counts as 0, e.g. ("12", "x") gives
                        // (key, 12, 0).
                        Triple(s, pair.first.toIntOrNull() ?: 0, pair.second.toIntOrNull() ?: 0)
                    },
                    resultsMap,
                    sessionState,
                    onLoad as MutableState<Any?>,
                    resultState,
                    loading,
                    message,
                    null
                )
                client.launch(block = block)
            }
        }
    }
}
