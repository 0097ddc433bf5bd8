/*
 * Draws the planner entry at a given position as one row and sends its user actions back through
 * callbacks supplied by the caller. The caller hands over the whole list, the colour set and the
 * callbacks once, and invoke(index) picks the entry to draw. Checkbox changes reach onToggle with
 * the item id. The start and delete buttons pass onStart and onDelete to PlannerItemCallback
 * together with the item and a fixed number.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.PlannerItem

// Lazy list item: one planner entry shown as a bordered row with a checkbox, its texts and start/delete buttons.
class PlannerItemsContent(
    private val items: List<PlannerItem>,
    private val colors: AppThemeDef,
    private val borderColor: Color,
    private val onToggle: (String) -> Unit,
    private val onStart: (String) -> Unit,
    private val onDelete: (String) -> Unit,
    private val mutedColor: Color,
    private val textColor: Color
) {
    @Composable
    operator fun invoke(index: Int) {
        // The list is indexed directly, so an index outside items throws rather than drawing
        // nothing.
        val item = items[index]
        // One radius serves both the clip and the border shape, so the fill and its outline follow
        // the same curve.
        val cornerRadius = 16.dp
        // The modifier order matters: clipping before background cuts the fill to the rounded
        // corners, and padding comes last so it insets the content inside the border.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(cornerRadius))
                .background(colors.surface)
                .border(1.dp, borderColor, RoundedCornerShape(cornerRadius))
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The toggle callback is rebuilt only when onToggle or item changes; it passes item.id.
            val onCheckedChange = remember(onToggle, item) { { _: Boolean -> onToggle(item.id) } }
            Checkbox(item.done, onCheckedChange)
            // A weight of 1f gives the text column all leftover width, which pushes both buttons
            // to the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "${item.start} – ${item.end}", color = colors.accent2, fontSize = 12.sp,
                    fontWeight = FontWeight.Medium, fontFamily = FontFamily.Monospace
                )
                // A finished item is drawn in the muted colour with a line through it, and an open
                // one in the normal text colour.
                Text(
                    item.subject, color = if (item.done) mutedColor else textColor, fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    textDecoration = if (item.done) TextDecoration.LineThrough else TextDecoration.None
                )
                // An empty or whitespace-only note adds no line.
                if (!item.note.isBlank()) {
                    Text(item.note, color = mutedColor, fontSize = 12.sp)
                }
            }
            // The same caching rule as the toggle applies: the callback is rebuilt only when onStart or
            // item changes.
            val onStartClick = remember(onStart, item) { PlannerItemCallback(onStart, item, 3) }
            TextButton(onClick = onStartClick) { Text("▶ Başlat", color = colors.accent, fontSize = 12.sp) }
            // The delete callback is cached the same way, keyed on onDelete and item.
            val onDeleteClick = remember(onDelete, item) { PlannerItemCallback(onDelete, item, 4) }
            // The label comes from TextActionButtons, built from mutedColor's raw colour value
            // converted to Long and a fixed 7, and invoked at once inside the button content.
            TextButton(onClick = onDeleteClick) { TextActionButtons(mutedColor.value.toLong(), 7)() }
        }
    }
}
