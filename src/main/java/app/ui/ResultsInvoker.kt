package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import org.json.JSONObject

/**
 * Kind 0 pairs a JSONObject with a String callback, and kind 1 pairs a Set with a
 * PlannerUpdateAction.
 */
class ResultsInvoker private constructor(
    private val kind: Int,
    private val payload: Any,
    private val context: AppThemeDef,
    private val timeoutMillis: Long,
    private val retryMillis: Long,
    private val pollMillis: Long,
    private val callback: Any,
) {
    constructor(
        set: Set<*>,
        context: AppThemeDef,
        timeout: Long,
        retry: Long,
        poll: Long,
        action: (String) -> Unit,
    ) : this(1, set, context, timeout, retry, poll, action)

    constructor(obj: JSONObject, s: String, context: AppThemeDef, timeout: Long, retry: Long, poll: Long) :
        this(0, obj, context, timeout, retry, poll, s)

    @Composable
    fun invoke() {
        // The casts hold only because the two constructors are the only way to set kind, payload
        // and callback.
        when (kind) {
            0 -> ExamScreenComposables.SubjectScoreCard(
                payload as JSONObject,
                callback as String,
                context,
                Color(timeoutMillis.toULong()),
                Color(retryMillis.toULong()),
                Color(pollMillis.toULong()),
            )

            else -> TopicsPage(
                payload as Set<String>,
                context,
                Color(timeoutMillis.toULong()),
                Color(retryMillis.toULong()),
                Color(pollMillis.toULong()),
                callback as (String) -> Unit,
            )
        }
    }
}
