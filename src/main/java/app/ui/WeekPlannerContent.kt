/*
 * Draws a horizontally scrolling row of day cards, one per entry of CurriculumCatalog.dayNames,
 * each listing that day's planner items ordered by start. The selected day lives in the shared
 * selectedDay state. Tapping a card header writes its index there, and the card whose index
 * matches gets the accent border and title color. Each item card wires its edit, delete and
 * start/done taps to the caller's callbacks through PlannerItemCallback, whose kind decides
 * whether the callback receives the item's id or its subject. The class itself never changes
 * plannerItems.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.CurriculumCatalog
import com.dorreno.odakyks.domain.PlannerItem

internal class WeekPlannerContent(
    private val plannerItems: List<PlannerItem>,
    private val colors: AppThemeDef,
    private val borderColor: Color,
    private val selectedDay: MutableIntState,
    private val textColor: Color,
    private val subtitleColor: Color,
    private val onItemEdit: (String) -> Unit,
    private val onItemToggle: (String) -> Unit,
    private val onItemDelete: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        val scrollState = rememberScrollState()
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Read once per composition of the row, so every card compares against the same
            // selected index; writing selectedDay recomposes the row.
            val selectedDayIndex = selectedDay.intValue
            // dayIndex is the position in dayNames and is matched against PlannerItem.day, so
            // items whose day has no entry here are never shown. The filter and sort rerun on
            // every recomposition.
            CurriculumCatalog.dayNames.forEachIndexed { dayIndex, dayName ->
                val items = plannerItems.filter { it.day == dayIndex }.sortedBy { it.start }
                val cardColor = colors.card
                // Fixed 152 dp cards plus 8 dp spacing take 160 dp per day minus one gap, so n
                // days need 160n − 8 dp; seven days, for example, need 1112 dp and scroll
                // horizontally when wider than the screen.
                Column(
                    modifier = Modifier
                        .width(152.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(cardColor)
                        .border(
                            1.dp,
                            if (dayIndex == selectedDayIndex) colors.accent.copy(alpha = 0.65f) else borderColor,
                            RoundedCornerShape(16.dp),
                        )
                        .padding(10.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Tapping the day header selects that day.
                    val onDayClick = remember(dayIndex) { { selectedDay.intValue = dayIndex } }
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable(onClick = onDayClick),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = dayName,
                            color = if (dayIndex == selectedDayIndex) colors.accent else subtitleColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        Text(items.size.toString(), color = textColor, fontSize = 11.sp, fontWeight = FontWeight.Medium)
                    }
                    HorizontalDivider(color = borderColor)
                    if (items.isEmpty()) {
                        Text("Boş", modifier = Modifier.padding(vertical = 12.dp), color = textColor, fontSize = 11.sp)
                    } else {
                        // Each item's callbacks are remembered, keyed on the callback and the
                        // item, so a changed item or a new lambda builds a fresh
                        // PlannerItemCallback. Kind 0 passes item.id to onItemEdit, and the whole
                        // card is the edit target.
                        items.forEach { item ->
                            val onEdit = remember(onItemEdit, item) { PlannerItemCallback(onItemEdit, item, 0) }
                            // Done items get a faint accent fill and a stronger accent border; the
                            // others use the surface color at 65% alpha and the plain border.
                            // clickable comes before padding, so the 8 dp padding is part of the
                            // tap area.
                            val itemModifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp))
                                .background(
                                    if (item.done) colors.accent.copy(alpha = 0.12f) else colors.surface.copy(alpha = 0.65f),
                                )
                                .border(
                                    1.dp,
                                    if (item.done) colors.accent.copy(alpha = 0.4f) else borderColor,
                                    RoundedCornerShape(10.dp),
                                )
                                .clickable(onClick = onEdit)
                                .padding(8.dp)
                            Column(modifier = itemModifier, verticalArrangement = Arrangement.spacedBy(3.dp)) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // Shows start and end joined by a dash, each in its string
                                    // form.
                                    Text(
                                        text = "${item.start}-${item.end}",
                                        color = colors.accent2,
                                        fontSize = 10.5.sp,
                                        fontWeight = FontWeight.Medium,
                                        fontFamily = FontFamily.SansSerif,
                                    )
                                    // Kind 1 passes item.id to onItemDelete. The ✕ is its own
                                    // click target inside the card, padded 4 dp on each side, and
                                    // taps on it go to delete rather than to the card's edit
                                    // click.
                                    val onDelete = remember(onItemDelete, item) { PlannerItemCallback(onItemDelete, item, 1) }
                                    Text(
                                        "✕",
                                        modifier = Modifier.clickable(onClick = onDelete).padding(horizontal = 4.dp),
                                        color = textColor,
                                        fontSize = 11.sp,
                                    )
                                }
                                // Done items show the subject struck through in textColor, and
                                // open items use subtitleColor; the text is cut to two lines with
                                // an ellipsis.
                                Text(
                                    item.subject,
                                    color = if (item.done) textColor else subtitleColor,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium,
                                    textDecoration = if (item.done) TextDecoration.LineThrough else TextDecoration.None,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 2,
                                )
                                // Blank notes, including whitespace-only ones, add no line.
                                if (item.note.isNotBlank()) {
                                    Text(
                                        item.note,
                                        color = textColor,
                                        fontSize = 10.5.sp,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 2,
                                    )
                                }
                                // Kind 2 passes item.subject, not item.id, to onItemToggle.
                                val onToggle = remember(onItemToggle, item) { PlannerItemCallback(onItemToggle, item, 2) }
                                // The label follows the current done flag, and the same tap target
                                // serves both states.
                                Text(
                                    text = if (item.done) "✓ Tamamlandı" else "▶ Başlat",
                                    modifier = Modifier.clickable(onClick = onToggle).padding(top = 2.dp),
                                    color = colors.accent,
                                    fontSize = 10.5.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
