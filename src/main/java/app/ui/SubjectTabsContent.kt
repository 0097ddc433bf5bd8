/*
 * Shows a subject picker: a row of three equal-width tabs bound to selectedTab, with a scrollable
 * timer list below it. TimerListLazyBlock builds that list from the subjects, timer state, action
 * sender and dialog state. Tapping a tab writes its key into selectedTab, and the recomposition
 * that follows moves the highlight. The list gets no tab value from this class.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.TimerState

/**
 * Draws a three-way subject switch above a height-capped subject list. Only the list uses the subjects
 * argument.
 */
class SubjectTabsContent
    (
    private val palette: AppThemeDef,
    private val outlineColor: Color,
    private val selectedTab: MutableState<String>,
    private val unselectedColor: Color,
    private val subjects: List<String>,
    private val timerState: TimerState,
    private val sendAction: StudyTimerActionSender,
    private val dialogState: MutableState<*>,
    private val itemTextColor: Color,
) {
    // All tab highlighting is worked out again from selectedTab.value on each composition, so
    // outside writes to that state also change the highlight.
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // These strings are both the shown keys and the values stored in selectedTab. If
            // selectedTab holds any other value, no tab is highlighted.
            val subjectTabs = listOf("TYT", "AYT", "Diğer")
            // The clip to a 12 dp rounded shape comes before the rectangular background, so the
            // fill is trimmed to the rounded corners. The 3 dp padding insets the tabs inside the
            // border.
            Row(
                modifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(palette.surface.copy(alpha = 0.6f), RectangleShape)
                    .border(1.dp, outlineColor, RoundedCornerShape(12.dp))
                    .padding(3.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                subjectTabs.forEach { tab ->
                    val isSelected = selectedTab.value == tab
                    // weight(1f) on each box splits the row width equally among the three tabs.
                    // The 9 dp clip rounds the accent fill of the selected one.
                    Box(
                        modifier = Modifier.weight(1f)
                            .clip(RoundedCornerShape(9.dp))
                            .background(
                                if (isSelected) palette.accent else Color.Transparent,
                                RectangleShape,
                            )
                            .clickable { selectedTab.value = tab }
                            .padding(vertical = 8.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Only the shown label is made longer. For example, tapping the third tab
                        // stores Diğer in selectedTab but shows Diğer / Deneme, so comparisons
                        // still use the short key.
                        var label = tab
                        if (label == "Diğer") label = "Diğer / Deneme"
                        // maxLines = 1 keeps the longer third label on one line within its third
                        // of the row.
                        Text(
                            text = label,
                            color = if (isSelected) palette.onAccent else unselectedColor,
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                        )
                    }
                }
            }
            // heightIn(max = 300.dp) caps the list so that it scrolls instead of pushing the
            // column taller. Shorter lists take only their content height.
            LazyColumn(
                modifier = Modifier.heightIn(max = 300.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                content = TimerListLazyBlock(
                    subjects,
                    timerState,
                    palette,
                    outlineColor,
                    sendAction,
                    dialogState,
                    itemTextColor,
                ),
            )
        }
    }
}
