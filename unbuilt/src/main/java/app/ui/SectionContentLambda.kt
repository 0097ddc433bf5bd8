/*
 * Holds weekly report values so that a composable call can later render them as
 * WeeklySummaryScreen.
 */
package app.ui

import androidx.compose.runtime.Composable
import app.ui.report.WeeklySummaryScreen

class SectionContentLambda(
    private val items: List<Any?>,
    private val sections: List<Any?>,
    private val count: Int,
    private val title: String,
    private val theme: AppThemeDef,
    private val startMs: Long,
    private val endMs: Long,
    private val durationMs: Long,
    private val flags: Int
) {
    @Composable
    fun invoke() {
        // Arguments are passed by position, so their order must match the screen's parameter
        // order.
        WeeklySummaryScreen(items, sections, count, title, theme, startMs, endMs, durationMs)
    }
}
