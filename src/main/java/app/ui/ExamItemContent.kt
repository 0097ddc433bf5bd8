package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import org.json.JSONObject

/**
 * Wraps AnalysisCardContent in an AnalysisCard. titleColor and labelColor become its totalMillis
 * and blankMillis colours, and examEntryScoreState becomes unansweredCount.
 */
@Composable
fun LazyItemScope.ExamItemContent(
    theme: AppThemeDef,
    padding: Color,
    correct: Int,
    wrong: Int,
    titleColor: Color,
    labelColor: Color,
    sheet: JSONObject?,
    exam: JSONObject,
    history: List<JSONObject>,
    blankCount: Int?,
    examEntryScoreState: Int?,
) {
    AnalysisCard(theme, padding) {
        AnalysisCardContent(
            correct = correct,
            wrong = wrong,
            totalMillis = titleColor,
            blankMillis = labelColor,
            zeroResultSheet = sheet,
            exam = exam,
            history = history,
            blankCount = blankCount,
            theme = theme,
            unansweredCount = examEntryScoreState,
        )
    }
}
