/*
 * Drives an ExamResultsLoader session from WebView page events. While a page signal is pending,
 * each finished page resolves it and succeeds only on an Okulizyon student path. Otherwise a
 * results page starts the fetch coroutine once, and a login page opens the dialog once so the user
 * can sign in. Main-frame load errors fail the signal, or, if no fetch has started yet, report
 * failure and dispose the session.
 */
package app.ui

import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.report.PageType
import app.ui.report.pageTypeOf
import kotlinx.coroutines.launch

class SessionWebViewClient(val session: ExamResultsLoader) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        // Once the session is closed, later page events are ignored.
        if (session.closed) return
        val uri = Uri.parse(url)
        val probe = session.pageSignal
        if (probe != null) {
            if (ExamResultsLoader.isOkulizyonUri(uri) && uri.path.orEmpty().startsWith("/app2/ogrenci/"))
                probe.complete(Unit) else probe.completeExceptionally(IllegalStateException("Okulizyon oturumu kapandı. Yeniden senkronize edin."))
            // While a signal is pending, the results and login routing below is skipped for this
            // page.
            return
        }
        val current = url
        // The pendingJob check lets a results page start at most one fetch, even if that page
        // finishes loading again.
        if (session.pendingJob == null && pageTypeOf(current) == PageType.RESULTS) {
            session.timeoutHandle?.cancel()
            session.dialog.hide()
            session.pendingJob = session.scope.launch { ExamResultsFetchCoroutine(session)(this) }
        } else if (session.pendingJob == null && pageTypeOf(current) == PageType.LOGIN) {
            session.timeoutHandle?.cancel()
            // started makes repeated login page loads show the dialog only the first time.
            if (!session.started) {
                session.started = true
                session.progressCallback.invoke("Okulizyon oturumu kapalı. Giriş yapın…")
                session.dialog.show()
                session.dialog.window?.setLayout(
                    android.view.WindowManager.LayoutParams.MATCH_PARENT,
                    android.view.WindowManager.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        e: WebResourceError
    ) {
        // Failures of subresources, and any error after close, are ignored.
        if (!request.isForMainFrame || session.closed) return
        val error =
            IllegalStateException("Okulizyon'a bağlanılamadı. İnternet bağlantınızı kontrol edin.")
        val probe = session.pageSignal
        if (probe != null) probe.completeExceptionally(error)
        else if (session.pendingJob == null) {
            session.completionCallback.invoke(Result.failure(error))
            session.dispose()
        }
    }

    /**
     * Returning true blocks navigation to any non-Okulizyon URL, so the WebView stays on that
     * site.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean = !ExamResultsLoader.isOkulizyonUri(request.url)
}
