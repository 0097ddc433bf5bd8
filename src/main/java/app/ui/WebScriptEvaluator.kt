package app.ui

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * JavaScript exceptions come back as a stringified error object instead of failing the call.
 */
private suspend fun ExamResultsLoader.evaluateWebScript(script: String): Any? =
    suspendCancellableCoroutine { continuation ->
        webView.evaluateJavascript("(function(){try{return $script;}catch(e){return JSON.stringify({error:String(e.message||e)})}})()") { json ->
            continuation.resume(json)
        }
    }
