package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.dorreno.odakyks.domain.ExamInsights
import org.json.JSONObject

/**
 * Adds list items in a fixed order: header, summary, score, comparison, one item per question,
 * then footer.
 */
class ResultsListContent(
    val words: List<JSONObject>,
    val jsonData: JSONObject,
    val accent: Color,
    val secondaryColor: Color,
    val palette: Palette,
    val highlightColor: Color,
    val minValue: Int,
    val maxValue: Int,
    val details: JSONObject?,
    val rows: List<JSONObject>,
    val startValue: Int?,
    val endValue: Int?,
    val entries: List<String>,
    val selection: MutableState<String>
) : (LazyListScope) -> Unit {

    override fun invoke(listScope: LazyListScope) {
        listScope.item { ListItemLambda(0, accent, secondaryColor, jsonData) }
        listScope.item {
            ExamItemContent(
                palette, highlightColor, minValue, maxValue, accent, secondaryColor,
                details, jsonData, rows, startValue, endValue
            )
        }
        listScope.ScoreSection(palette, secondaryColor, accent, highlightColor, details)
        val comparison = SubjectComparisonLambda(
            accent, entries, words, secondaryColor, details, palette, selection
        )
        listScope.item { comparison() }
        // If words is empty, no question items are added, but the header and footer still are.
        val previousSubjects = ExamInsights.previous(jsonData, rows)?.let { ExamInsights.subjects(it) }.orEmpty()
        for (question in words) {
            val previous = previousSubjects.firstOrNull { it.optString("name") == question.optString("name") }
            listScope.item { SubjectAnalysisItem(question, palette, accent, secondaryColor, highlightColor, selection, previous) }
        }
        val footer = QuestionCountWarning(words, details, endValue, secondaryColor)
        listScope.item { footer(this) }
    }
}
