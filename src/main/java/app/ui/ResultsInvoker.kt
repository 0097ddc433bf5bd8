/*
 * Holds the arguments for one of two composables and draws it later through invoke. A kind code
 * chooses which one: 0 for a subject score card and 1 for the topics page. Colors are kept as Long
 * and rebuilt with Color(ULong), so callers must pass the packed color value.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import org.json.JSONObject

class ResultsInvoker private constructor(
    private val kind: Int,
    private val payload: Any,
    private val context: AppThemeDef,
    private val borderColor: Long,
    private val textColor: Long,
    private val mutedColor: Long,
    private val callback: Any,
) {
    /**
     * Creates kind 1, which draws TopicsPage with the set and the click action.
     */
    constructor(
        set: Set<*>,
        context: AppThemeDef,
        border: Long,
        text: Long,
        muted: Long,
        action: (String) -> Unit,
    ) : this(1, set, context, border, text, muted, action)

    /**
     * Creates kind 0. The subject string is stored in the callback slot.
     */
    constructor(exam: JSONObject, subject: String, context: AppThemeDef, border: Long, text: Long, muted: Long) :
        this(0, exam, context, border, text, muted, subject)

    @Composable
    fun invoke() {
        // Any kind other than 0 draws TopicsPage. The unchecked casts hold only because each
        // constructor pairs its kind with matching payload and callback types.
        when (kind) {
            0 -> ExamScreenComposables.SubjectScoreCard(
                payload as JSONObject,
                callback as String,
                context,
                Color(borderColor.toULong()),
                Color(textColor.toULong()),
                Color(mutedColor.toULong()),
            )

            else -> TopicsPage(
                payload as Set<String>,
                context,
                Color(borderColor.toULong()),
                Color(textColor.toULong()),
                Color(mutedColor.toULong()),
                callback as (String) -> Unit,
            )
        }
    }
}
