/*
 * Builds a segmented selector over three fixed exam groups, with a scrollable list of course
 * entries below it. Both parts are driven by MutableState objects owned by the caller. Tapping a
 * segment writes its key into selectedTabState, and tapping a list row writes that row's text into
 * courseState. Each highlight is recomputed from those states on recomposition. The rows come from
 * ListItemsContent, which gets the same colours and states.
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Keeps no state of its own, so the caller's MutableState instances decide where the tab and
 * course choices are remembered.
 */
class ExamTabsContent(
    private val colors: AppThemeDef,
    private val backgroundColor: Color,
    private val selectedTabState: MutableState<String>,
    private val unselectedTextColor: Color,
    private val tabs: List<String>,
    private val examTypeState: MutableState<String>,
    private val courseState: MutableState<String>,
    private val indicatorColor: Color
) {
    @Composable
    operator fun invoke() {
        // The 10dp spacing separates the segment track from the course list.
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // A rounded track with a semi-transparent surface fill; its 3dp inner padding leaves a
            // margin around each segment's 9dp-rounded highlight.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.surface.copy(alpha = 0.6f))
                    .border(1.dp, backgroundColor, RoundedCornerShape(12.dp))
                    .padding(3.dp)
            ) {
                // The keys are fixed here and compared directly with selectedTabState, so a stored
                // value outside these three leaves every segment unselected.
                for (value in listOf("TYT", "AYT", "Diğer")) {
                    val isSelected = selectedTabState.value == value
                    // weight(1f) splits the track into equal thirds. clip comes before background
                    // so the accent fill takes the rounded shape, and clickable comes before
                    // padding so the whole padded segment responds to taps.
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(9.dp))
                            .background(if (isSelected) colors.accent else Color.Transparent)
                            .clickable(onClick = { selectedTabState.value = value })
                            .padding(vertical = 8.dp)
                    ) {
                        // Only the displayed label is longer for the third key; the stored value
                        // stays "Diğer", so the comparison above still matches.
                        val text = if (value == "Diğer") {
                            "Diğer / Deneme"
                        } else {
                            value
                        }
                        // maxLines = 1 stops the longer label from wrapping inside a third-width
                        // segment.
                        Text(
                            text = text,
                            color = if (isSelected) {
                                colors.onAccent
                            } else {
                                unselectedTextColor
                            },
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1
                        )
                    }
                }
            }

            // heightIn caps the list at 300dp, so a long course list scrolls inside it instead of
            // growing the column. The rows come from the lambda that ListItemsContent returns.
            LazyColumn(
                modifier = Modifier.heightIn(max = 300.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                content = ListItemsContent(tabs, colors, backgroundColor, examTypeState, courseState, indicatorColor)
            )
        }
    }

}

/** The tabs' entries as rows; tapping one chooses it as the course. */
internal fun ListItemsContent(
    tabs: List<String>,
    colors: AppThemeDef,
    backgroundColor: Color,
    examTypeState: MutableState<String>,
    courseState: MutableState<String>,
    indicatorColor: Color
): LazyListScope.() -> Unit = {
    items(tabs) { tab ->
        Text(
            tab,
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
                .border(1.dp, if (courseState.value == tab) colors.accent else backgroundColor, RoundedCornerShape(10.dp))
                .clickable { courseState.value = tab }
                .padding(horizontal = 12.dp, vertical = 10.dp),
            color = if (courseState.value == tab) indicatorColor else colors.accent
        )
    }
}
