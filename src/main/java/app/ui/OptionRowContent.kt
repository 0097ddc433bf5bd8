/*
 * Draws one selectable row of a lazy list, taking its text from items by index. Selection is read
 * from and written to MutableState owned by the caller. A tap stores the row's text in
 * selectedState and clears onSelectState. Recomposition then restyles every row whose text matches
 * the new selection.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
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

class OptionRowContent(
    private val items: List<String>,
    private val colors: AppThemeDef,
    private val backgroundColor: Color,
    private val selectedState: MutableState<String>,
    private val onSelectState: MutableState<String>,
    private val textColor: Color
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or this lookup throws IndexOutOfBoundsException.
        val item = items[index]
        // Rows are matched by string value, so duplicate entries in items are all highlighted at
        // once.
        val isSelected = selectedState.value == item
        val rowBg = if (isSelected) {
            colors.accent.copy(alpha = 0.18f)
        } else {
            colors.surface.copy(alpha = 0.45f)
        }
        val borderColor = if (isSelected) {
            colors.accent
        } else {
            backgroundColor
        }

        // clip comes before background so the tinted fill is rounded, and clickable comes before
        // padding so the whole padded row is tappable. SpaceBetween pushes the check mark to the
        // far end.
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(rowBg)
                .border(1.dp, borderColor, RoundedCornerShape(12.dp))
                .clickable(onClick = {
                    selectedState.value = item
                    onSelectState.value = ""
                })
                .padding(horizontal = 12.dp, vertical = 10.dp)
        ) {
            // The label uses the accent colour and a heavier weight only while its row is
            // selected.
            Text(
                text = item,
                color = if (isSelected) colors.accent else textColor,
                fontSize = 13.5.sp,
                fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
            )
            // Only the selected row gets the trailing check mark; other rows hold just the label.
            if (isSelected) {
                Text(
                    text = "✓",
                    color = colors.accent,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }

}
