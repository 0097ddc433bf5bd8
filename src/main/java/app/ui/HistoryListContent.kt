package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Builds the history screen as a fixed sequence of lazy list items. The constructor arguments are
 * passed through unchanged to the sections that draw them.
 */
private class HistoryListContent(
    private val sessions: LinkedHashMap<String, List<StudySession>>,
    private val palette: Palette,
    private val accentColor: Color,
    private val selection: MutableIntState,
    private val textColor: Color,
    private val title: String,
    private val cardColor: Color,
    private val primaryColor: Color,
    private val secondaryColor: Color,
    private val borderColor: Color,
    private val minHeight: Int,
    private val spacing: Int,
    private val padding: Int,
    private val columns: Int,
    private val rowCount: Int,
    private val subjects: List<String>,
    private val timestamps: List<Metric>,
    private val date: LocalDate,
    private val formatter: DateTimeFormatter,
    private val entries: List<ScheduleEntry>,
    private val startTime: Long,
    private val endTime: Long,
    private val duration: Long,
    private val goals: List<WeeklyGoal>,
    private val enabledState: MutableState<Boolean>,
    private val tags: List<WeeklyReport>
) : (LazyListScope) -> Unit {
    /**
     * Items carry no keys, so their order here is both the on-screen order and their positions in
     * the list.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item {
            HistoryHeader(
                palette = palette,
                accentColor = accentColor,
                selection = selection,
                textColor = textColor,
                title = title,
                cardColor = cardColor
            )
        }
        // The summary and the chart below it take the same spacing and subjects, so both lay out
        // one subject set.
        scope.item {
            WeeklySummaryContent(
                primaryColor = primaryColor,
                secondaryColor = secondaryColor,
                palette = palette,
                textColor = textColor,
                cardColor = cardColor,
                accentColor = accentColor,
                borderColor = borderColor,
                minHeight = minHeight,
                spacing = spacing,
                padding = padding,
                columns = columns,
                rowCount = rowCount,
                subjects = subjects
            )
        }
        scope.item {
            WeeklyChartItemLambda(
                spacing = spacing,
                subjects = subjects,
                palette = palette,
                accentColor = accentColor,
                textColor = textColor,
                timestamps = timestamps,
                date = date,
                formatter = formatter,
                cardColor = cardColor
            )
        }
        scope.item {
            WeeklyScheduleItems(
                palette = palette,
                accentColor = accentColor,
                entries = entries,
                cardColor = cardColor,
                textColor = textColor
            )
        }
        // The plan-versus-actual card is added only when there are sessions. Without it the list
        // has six items, and the items after it move up one position.
        if (sessions.isNotEmpty()) {
            scope.item {
                PlanActualItem(
                    palette = palette,
                    accentColor = accentColor,
                    textColor = textColor,
                    sessions = sessions,
                    entries = entries
                )
            }
        }
        // enabledState goes in as isLoaded, so the progress section reads the same flag the caller
        // toggles.
        scope.item {
            WeeklyProgressScreen(
                palette = palette,
                accentColor = accentColor,
                textColor = textColor,
                startTime = startTime,
                endTime = endTime,
                duration = duration,
                secondaryColor = secondaryColor,
                cardColor = cardColor,
                goals = goals,
                isLoaded = enabledState
            )
        }
        scope.item {
            WeeklyReportContent(
                palette = palette,
                tags = tags,
                textColor = textColor
            )
        }
    }
}
