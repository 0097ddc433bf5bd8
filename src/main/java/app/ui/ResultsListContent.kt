package app.ui

import kotlin.jvm.internal.Lambda
import org.json.JSONObject

/**
 * Adds list items in a fixed order: header, summary, score, comparison, one item per question,
 * then footer. Each item has its own constant passed to M.c_2.
 */
class ResultsListContent(
    val words: List<*>,
    val jsonData: JSONObject,
    val accent: Long,
    val secondaryColor: Long,
    val palette: Palette,
    val highlightColor: Long,
    val minValue: Int,
    val maxValue: Int,
    val details: JSONObject,
    val rows: List<*>,
    val startValue: Int?,
    val endValue: Int?,
    val entries: ArrayList<*>,
    val selection: E.e0_2<*>
) : Lambda<Unit>(1), Function1<s.h_2, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(listScope: s.h_2) {
        val header = ResultsHeaderItem(jsonData, accent, secondaryColor, 0)
        s.h_2.v(listScope, M.c_2(243961709, header, true))
        val summary = ResultsSummaryItem(
            palette, highlightColor, minValue, maxValue, accent, secondaryColor,
            details, jsonData, rows, startValue, endValue
        )
        s.h_2.v(listScope, M.c_2(-883282730, summary, true))
        val score = ResultsScoreItem(palette, highlightColor, accent, details, secondaryColor)
        s.h_2.v(listScope, M.c_2(-151107275, score, true))
        val comparison = ResultsComparisonItem(
            accent, entries as ArrayList<*>, words, secondaryColor, details, palette, selection
        )
        s.h_2.v(listScope, M.c_2(581068180, comparison, true))
        // The cast is unchecked, so a non-JSONObject element throws ClassCastException when the
        // loop reaches it. If words is empty, no question items are added, but the header and
        // footer still are.
        for (question in words as List<JSONObject>) {
            val questionItem = ResultsQuestionItem(question, palette, accent, secondaryColor, highlightColor, selection)
            s.h_2.v(listScope, M.c_2(-58351383, questionItem, true))
        }
        val footer = ResultsFooterItem(words, details, endValue, secondaryColor)
        s.h_2.v(listScope, M.c_2(1313243635, footer, true))
    }
}
