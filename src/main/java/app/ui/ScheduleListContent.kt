package app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.compose.ItemLambda

/**
 * Builds the list in a fixed order: report panel, editor, then the items for the current view
 * mode, so on-screen order follows the item calls below.
 */
class ScheduleListContent(
    val entries: List<Any?>,
    val style: Palette,
    val accentColor: Long,
    val viewMode: MutableState<String>,
    val tintColor: Long,
    val context: Context,
    val labels: List<Label>,
    val highlightColor: Long,
    val startMinute: MutableIntState,
    val title: MutableState<Any?>,
    val key: String,
    val gridColumns: Int,
    val caption: String,
    val selectedMinute: MutableIntState,
    val focusedMinute: MutableIntState,
    val headerContent: plannerUpdateAction,
    val hint: MutableState<Any?>,
    val labelState: MutableState<Any?>,
    val selectionState: MutableState<Any?>,
    val rowContent: plannerUpdateAction,
    val footerContent: configUpdateLambda,
    val emptyContent: plannerUpdateAction,
) : (LazyListScope) -> Unit {

    override fun invoke(listScope: LazyListScope) {
        listScope.item {
            ReportPanelContent(style, accentColor, viewMode, tintColor, context, labels)
        }
        listScope.item {
            LessonEditorItem(style, accentColor, highlightColor, startMinute, tintColor, title, key, gridColumns, caption, selectedMinute, focusedMinute, headerContent, hint, labelState, selectionState)
        }
        // The table view shows a header row and the week grid; the other view lists one item per day.
        if (viewMode.value == "table") {
            listScope.item {
                ListItemLambda(labels, highlightColor, tintColor)
            }
            listScope.item {
                WeekPlannerContent(labels, style, accentColor, startMinute, tintColor, highlightColor, rowContent, footerContent, emptyContent)
            }
        } else {
            listScope.item {
                WeeklyReportContent(entries, highlightColor, startMinute)
            }
            val dayCount = entries.size
            // An empty entries list gets one placeholder item instead of zero rows, so the view
            // never ends blank under the summary.
            if (dayCount == 0) {
                listScope.item {
                    TextActionButtons(tintColor)
                }
            } else {
                // Key and content type are computed per index from entries; lazy list keys must be
                // unique, or composing the list throws.
                listScope.items(dayCount, key = ItemLambda(16, entries), contentType = ItemLambda(17, entries)) { dayIndex ->
                    PlannerItemsContent(dayIndex, entries, style, accentColor, rowContent, footerContent, emptyContent, tintColor, highlightColor)
                }
            }
        }
    }
}
