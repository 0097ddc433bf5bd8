/*
 * Fills a LazyListScope with the items of an exam analysis. The summary, the comparison and the
 * footer are each built from the constructor values. The previous exam is found from history, and
 * its subjects are matched to the current ones by name, so each subject item also receives its
 * earlier counterpart.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.dorreno.odakyks.domain.ExamInsights
import org.json.JSONObject

/**
 * Adds list items in a fixed order: header, summary, score, comparison, one item per subject,
 * then footer.
 */
class ResultsListContent(
    val subjects: List<JSONObject>,
    val exam: JSONObject,
    val titleColor: Color,
    val mutedColor: Color,
    val palette: AppThemeDef,
    val borderColor: Color,
    val correct: Int,
    val wrong: Int,
    val analysis: JSONObject?,
    val history: List<JSONObject>,
    val blank: Int?,
    val questionCount: Int?,
    val chips: List<String>,
    val selection: MutableState<String>
) : (LazyListScope) -> Unit {

    override fun invoke(listScope: LazyListScope) {
        listScope.item { ListItemLambda(0, titleColor, mutedColor, exam) }
        listScope.item {
            ExamItemContent(
                palette, borderColor, correct, wrong, titleColor, mutedColor,
                analysis, exam, history, blank, questionCount
            )
        }
        // ScoreSection is called on the scope itself rather than inside item. Whatever it adds
        // therefore lands between the summary and the comparison.
        listScope.ScoreSection(palette, mutedColor, titleColor, borderColor, analysis)
        // The comparison is built once per invoke, outside item, and is only called inside the
        // item's content.
        val comparison = SubjectComparisonSection(
            titleColor, chips, subjects, mutedColor, analysis, palette, selection
        )
        listScope.item { comparison() }
        // If subjects is empty, no subject items are added, but the header and footer still are.
        val previousSubjects = ExamInsights.previous(exam, history)?.let { ExamInsights.subjects(it) }.orEmpty()
        for (subject in subjects) {
            // previous is null when there is no earlier exam or no name matches. With duplicate
            // names, the first match wins. optString gives an empty string for a missing name, so
            // two nameless subjects match each other.
            val previous = previousSubjects.firstOrNull { it.optString("name") == subject.optString("name") }
            listScope.item { SubjectAnalysisItem(subject, palette, titleColor, mutedColor, borderColor, selection, previous) }
        }
        val footer = QuestionCountWarning(subjects, analysis, questionCount, mutedColor)
        // The footer receives the item's own scope as this.
        listScope.item { footer(this) }
    }
}
