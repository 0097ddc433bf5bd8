/*
 * Reads a student's exam results from okulizyon.com inside a WebView shown in a full-screen
 * dialog. fetchExamResults loads the results list page and runs an injected script to get a JSON
 * array of summaries. It then opens each new exam's page and runs a second script to get its
 * details, which ExamConverter turns into a record. Page loads wait on pageSignal, which must be
 * completed from outside. dispose cancels every pending wait and tears the dialog and WebView
 * down.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import app.sync.ExamConverter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

class ExamResultsLoader(
    context: Context,
    val scope: CoroutineScope,
    val existing: List<JSONObject>,
    val progressCallback: (String) -> Unit,
    val completionCallback: CoroutineLauncher,
) {
    val dialog = Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar)
    val webView = WebView(context)
    /**
     * Both scripts are read from assets when the loader is built, so a missing asset makes the
     * constructor throw.
     */
    val listScript = context.assets.open("okulizyon-list.js").bufferedReader().use { it.readText() }
    val detailScript = context.assets.open("okulizyon-detail.js").bufferedReader().use { it.readText() }
    var started = false
    var closed = false
    var pendingJob: Job? = null
    /**
     * Set only while loadPage is waiting. Completing it ends the wait, and cancelling it makes
     * loadPage throw CancellationException.
     */
    var pageSignal: CompletableDeferred<Unit>? = null
    var timeoutHandle: Job? = null

    init {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = false
            allowContentAccess = false
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            setSupportMultipleWindows(false)
        }

        webView.webViewClient = SessionWebViewClient(this)

        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

        val cancelButton = Button(context).apply {
            text = "Okulizyon girişi · Vazgeç"
            setOnClickListener(CancelClickListener(this@ExamResultsLoader))
        }

        root.addView(cancelButton)
        root.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        dialog.setContentView(root)
        dialog.setOnCancelListener(SyncCancelListener(this))
    }

    suspend fun fetchExamResults(): OkulizyonReadResult {
        progressCallback.invoke("Okulizyon sınav listesi okunuyor…")

        // Only loads the list page when the WebView is not already showing that exact URL.
        if (webView.url != LIST_URL) loadPage(LIST_URL)

        val listJson = requestJson(listScript)
        val records = listJson.getJSONArray("records")
        val exams = mutableListOf<JSONObject>()
        val failed = mutableListOf<String>()
        var skipped = 0

        for (index in 0 until records.length()) {
            val summary = records.getJSONObject(index)
            // The type is set on a copy, so the fingerprint match uses "TYT" while summary goes to
            // convertExam unchanged.
            val candidate = JSONObject(summary.toString()).apply { put("type", "TYT") }
            // Skip exams that were already fully analysed
            if (existing.any { old ->
                    ExamConverter.fingerprint(old) == ExamConverter.fingerprint(candidate) &&
                        (old.optJSONObject("analysis")?.optInt("version") ?: 0) >= 2 &&
                        old.optJSONObject("analysis")?.optBoolean("partial") == false
                }) {
                skipped++
                continue
            }

            progressCallback.invoke("Denemeler okunuyor: ${index + 1}/${records.length()}")

            try {
                loadPage(summary.getString("url"))
                val detail = requestJson(detailScript)
                val record = ExamConverter.convertExam(summary, detail)
                // Records whose id is already in the list are dropped, so the first one kept wins.
                if (exams.none { it.optString("id") == record.optString("id") }) exams += record
            } catch (_: TimeoutCancellationException) {
                failed += "${summary.optString("title")}: Bağlantı zaman aşımı."
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                failed += "${summary.optString("title")}: ${error.message}"
            }
        }

        return OkulizyonReadResult(exams, skipped, failed)
    }

    fun dispose() {
        // The closed flag makes repeated calls do nothing.
        if (closed) return

        closed = true
        pendingJob?.cancel()
        pageSignal?.cancel()
        timeoutHandle?.cancel()

        // Flushing keeps the login cookies stored before the WebView is destroyed.
        CookieManager.getInstance().flush()

        dialog.setOnCancelListener(null)
        dialog.dismiss()
        webView.stopLoading()
        webView.destroy()
    }

    suspend fun loadPage(url: String) {
        val uri = Uri.parse(url)
        // Any URL that is not https on exactly okulizyon.com with "/app2/ogrenci/" in its path
        // throws IllegalArgumentException. Inside the loop this is recorded as a failure for that
        // exam.
        require(isOkulizyonUri(uri) && uri.path.orEmpty().contains("/app2/ogrenci/"))

        val signal = CompletableDeferred<Unit>().also { pageSignal = it }
        try {
            webView.loadUrl(url)
            withTimeout(30_000L) { signal.await() }
        } finally {
            // Clearing the field means a late completion cannot reach a signal whose wait has
            // already finished.
            pageSignal = null
        }
    }

    suspend fun requestJson(script: String): JSONObject {
        // A result that is not a JSONObject throws ClassCastException, which the caller treats as
        // an ordinary failure.
        val json = withTimeout(15_000L) { evaluateWebScript(this, script) } as JSONObject
        // This turns an "error" field reported by the script into an IllegalArgumentException
        // carrying that text.
        if (json.has("error")) require(false) { json.optString("error") }
        return json
    }

    companion object {
        private const val HOST = "okulizyon.com"
        private const val LIST_URL = "https://okulizyon.com/app2/ogrenci/?pg=sinavsonuclari"

        fun isOkulizyonUri(uri: Uri): Boolean =
            uri.scheme == "https" &&
                uri.host == HOST
    }
}
