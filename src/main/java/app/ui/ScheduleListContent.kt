/*
 * Builds the plan page. PlannerPage keeps the form and view state in remembered Compose state,
 * derives the formatted times, the duration and the selected day's sorted items, and hands them
 * all to ScheduleListContent, which fills the LazyColumn. The list always starts with the report
 * panel and the lesson editor, then shows either the week grid or the selected day's rows,
 * depending on viewMode. Editing a time sets a field index that opens a sheet over the list;
 * TimeRangeUpdater writes the new minutes back and clears that index, so the list recomposes with
 * the new range.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.CurriculumCatalog
import com.dorreno.odakyks.domain.PlannerItem
import java.time.LocalDate

/**
 * The stateful fields are the same MutableState objects that PlannerPage remembers, so writes made
 * by the items below recompose PlannerPage itself; the plain values are snapshots taken during
 * that composition.
 */
class ScheduleListContent(
    val dayItems: List<PlannerItem>,
    val theme: AppThemeDef,
    val borderColor: Color,
    val viewMode: MutableState<String>,
    val secondaryColor: Color,
    val context: Context,
    val allItems: List<PlannerItem>,
    val titleColor: Color,
    val selectedDay: MutableIntState,
    val editingTimeField: MutableState<Int?>,
    val startTime: String,
    val durationMinutes: Int,
    val endTime: String,
    val startMinutes: MutableIntState,
    val endMinutes: MutableIntState,
    val onAdd: () -> Unit,
    val showSubjectPicker: MutableState<Boolean>,
    val selectedSubject: MutableState<String>,
    val note: MutableState<String>,
    val onToggleDone: (String) -> Unit,
    val onStartSubject: (String) -> Unit,
    val onRemove: (String) -> Unit,
) : (LazyListScope) -> Unit {

    override fun invoke(listScope: LazyListScope) {
        // Items are added in call order, so the report panel and the lesson editor head both
        // views.
        listScope.item(content = ReportPanelContent(theme, borderColor, viewMode, secondaryColor, context, allItems))
        listScope.lessonEditorItem(theme, borderColor, titleColor, selectedDay, secondaryColor, editingTimeField, startTime, durationMinutes, endTime, startMinutes, endMinutes, onAdd, showSubjectPicker, selectedSubject, note)
        // The table view shows a header row and the week grid; the other view lists one item per day.
        if (viewMode.value == "table") {
            listScope.item {
                ListItemLambda(2, titleColor, secondaryColor, allItems)
            }
            listScope.item {
                WeekPlannerContent(allItems, theme, borderColor, selectedDay, secondaryColor, titleColor, onToggleDone, onStartSubject, onRemove)()
            }
        } else {
            listScope.item {
                WeeklyReportContent(dayItems, titleColor, selectedDay)
            }
            val itemCount = dayItems.size
            // An empty dayItems list gets one placeholder item instead of zero rows, so the view
            // never ends blank under the summary.
            if (itemCount == 0) {
                listScope.item {
                    TextActionButtons(secondaryColor.value.toLong(), 6)()
                }
            } else {
                // Key and content type are computed per index from dayItems; lazy list keys must be
                // unique, or composing the list throws.
                val itemContent = PlannerItemsContent(dayItems, theme, borderColor, onToggleDone, onStartSubject, onRemove, secondaryColor, titleColor)
                listScope.items(itemCount, key = { dayItems[it].id }, contentType = { "planner" }) { index ->
                    itemContent(index)
                }
            }
        }
    }
}

/** Day heading of the daily view: the selected day's name and how many lessons it has. */
@Composable
fun WeeklyReportContent(entries: List<PlannerItem>, titleColor: Color, selectedDay: MutableIntState) {
    // The selected day indexes dayNames directly, so it has to lie within that list; three entries
    // give a count of (3).
    Text(
        "${CurriculumCatalog.dayNames[selectedDay.intValue]} (${entries.size})",
        color = titleColor, fontSize = 15.sp, fontWeight = FontWeight.Bold
    )
}

/**
 * The plan page: holds the form and view state and builds the list with ScheduleListContent. The
 * time sheet opens over the list while a time field is being edited.
 */
@Composable
fun PlannerPage(
    items: List<PlannerItem>,
    theme: AppThemeDef,
    textMain: Color,
    textSoft: Color,
    line: Color,
    onAdd: (PlannerItem) -> Unit,
    onToggleDone: (String) -> Unit,
    onRemove: (String) -> Unit,
    onStartSubject: (String) -> Unit,
) {
    val context = LocalContext.current
    val viewMode = remember { mutableStateOf("table") }
    // dayOfWeek.value runs from 1 (Monday) to 7 (Sunday), so the default day index is 0..6, with
    // Monday at 0.
    val selectedDay = remember { mutableIntStateOf(LocalDate.now().dayOfWeek.value - 1) }
    val editing = remember { mutableStateOf<Int?>(null) }
    // Times are kept as minutes since midnight; the form starts at 540 (09:00) and ends at 600
    // (10:00).
    val startMinutes = remember { mutableIntStateOf(9 * 60) }
    val endMinutes = remember { mutableIntStateOf(10 * 60) }
    val showSubjectPicker = remember { mutableStateOf(false) }
    val selectedSubject = remember { mutableStateOf("Ders Seç") }
    val note = remember { mutableStateOf("") }
    // Integer division and remainder split the minutes into hours and minutes, so 545 becomes
    // 09:05.
    val startTime = "%02d:%02d".format(startMinutes.intValue / 60, startMinutes.intValue % 60)
    val endTime = "%02d:%02d".format(endMinutes.intValue / 60, endMinutes.intValue % 60)
    val duration = endMinutes.intValue - startMinutes.intValue
    // Recomputed on each composition, so a change to items or to selectedDay rebuilds the day list
    // in start order.
    val dayItems = items.filter { it.day == selectedDay.intValue }.sortedBy { it.start }
    val submit = PlannerItemSubmitAction(
        onAdd, startTime, endTime, duration, selectedDay, selectedSubject, note, endMinutes, startMinutes
    )
    Box(Modifier.fillMaxSize()) {
        LazyColumn(
            contentPadding = PaddingValues(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = ScheduleListContent(
                dayItems, theme, line, viewMode, textSoft, context, items, textMain, selectedDay, editing,
                startTime, duration, endTime, startMinutes, endMinutes, submit, showSubjectPicker,
                selectedSubject, note, onToggleDone, onStartSubject, onRemove
            )
        )
        val edge = editing.value
        // editing holds 1 for the start field and any other number for the end field; null means
        // no sheet is shown.
        if (edge != null) {
            val minutes = if (edge == 1) startMinutes.intValue else endMinutes.intValue
            // key(edge) discards the remembered hour and minute when switching between start and
            // end, so each opening starts from that field's own time instead of the previous
            // field's.
            key(edge) {
                val hourState = remember { mutableStateOf(minutes / 60) }
                val minuteState = remember { mutableStateOf(minutes % 60) }
                // A translucent black scrim covers the whole page, and the sheet is aligned to the
                // bottom inside 16 dp of padding.
                Box(
                    Modifier.fillMaxSize().background(Color(0x99000000)).padding(16.dp),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    // TimeRangeUpdater writes the chosen hour and minute to the start or the end
                    // and clears editing, which removes this sheet on the next composition.
                    EditSheetContent(
                        theme, textMain, line, theme.accent, if (edge == 1) "Başlangıç" else "Bitiş",
                        minutes / 60, minutes % 60, hourState, minuteState, { editing.value = null },
                        TimeRangeUpdater(if (edge == 1) "start" else "end", endMinutes, startMinutes, editing)
                    )
                }
            }
        }
    }
}
