/*
 * Bundles the exam analysis screen's data, colours and callbacks into one object whose composable
 * invoke renders ExamAnalysisScreen with them.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import org.json.JSONObject

/**
 * Every property is a val set once at construction, so invoking the same instance again renders
 * the same inputs; new data needs a new instance.
 */
class ExamAnalysisScreenContent(
    val items: List<JSONObject>,
    val enabled: Boolean,
    val dayKey: String?,
    val style: AppThemeDef,
    val textMain: Color,
    val textSoft: Color,
    val line: Color,
    val importExams: ExamImportPush,
    val saveExam: SubmitSuspendLambda,
    val flags: Int
) {
    @Composable
    operator fun invoke() {
        // Forwards the stored arguments unchanged to ExamAnalysisScreen and holds no state of its
        // own.
        ExamAnalysisScreen(
            items,
            enabled,
            dayKey,
            style,
            textMain,
            textSoft,
            line,
            importExams,
            saveExam
        )
    }
}
