/*
 * Draws a tappable answer row whose look depends only on selected. The caller owns the selection
 * and changes it inside onClick, because the row keeps no state of its own.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.AppThemeDef

/** One answer option: a full-width row, accent-bordered while selected. */
@Composable
fun SelectableOption(text: String, selected: Boolean, palette: AppThemeDef, textColor: Color, onClick: () -> Unit) {
    // Clipping comes first so the tint and the ripple stay inside the same rounded shape the
    // border draws. Clickable comes before padding, so the 12.dp inner space can also be tapped.
    Text(
        text,
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(if (selected) palette.accent.copy(alpha = 0.12f) else Color.Transparent)
            .border(1.dp, if (selected) palette.accent else textColor.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(12.dp),
        color = textColor
    )
}
