/*
 * Suspends until the WebView evaluates the script, wrapped so JavaScript exceptions yield a JSON
 * error object; JsonResultCallback resumes.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun ExamResultsLoader.evaluateWebScript(scope: CoroutineScope, script: String): Any? =
    suspendCancellableCoroutine { continuation ->
        webView.evaluateJavascript("(function(){try{return $script;}catch(e){return JSON.stringify({error:String(e.message||e)})}})()", JsonResultCallback(continuation, scope))
    }
