/*
 * Renders a rounded card for choosing an hour and a minute: a title, two wheel pickers side by
 * side over a tinted highlight band, and a bar with cancel and save actions. The caller owns the
 * two MutableState objects. hour and minute only set where the wheels start, and each wheel writes
 * its changes into its state through a callback. Save reads both states and hands them to onSave,
 * while cancel calls onCancel with no values.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import picker.WheelPicker

@Composable
fun EditSheetContent(
    theme: AppThemeDef,
    textColor: Color,
    borderColor: Color,
    accentColor: Color,
    label: String,
    hour: Int,
    minute: Int,
    hourState: MutableState<Int>,
    minuteState: MutableState<Int>,
    onCancel: () -> Unit,
    onSave: (Int, Int) -> Unit
) {
    // Dark themes get a fixed fill color instead of theme.card.
    Column(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(26.dp))
            .background(if (theme.isLight) theme.card else Color(0xFF0E121B))
            .border(1.dp, borderColor, RoundedCornerShape(26.dp))
            .padding(horizontal = 20.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(label, color = textColor, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        // The band is drawn first in this stacking Box, so the centered wheel row paints on top of
        // it.
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // Highlight band behind the selected hour and minute
            Box(
                Modifier.fillMaxWidth(0.84f)
                    .height(56.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(theme.accent.copy(alpha = if (theme.isLight) 0.12f else 0.14f))
                    .border(1.dp, theme.accent.copy(alpha = 0.3f), RoundedCornerShape(16.dp))
            )
            Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                // The lambda is remembered without keys, so it keeps the hourState from the first
                // composition. The caller must pass the same state object on later recompositions
                // for changes to land where save reads them.
                val onHourChange = remember { { value: Int -> hourState.value = value } }
                // The wheel gets 24 and the starting hour, and each value it reports replaces
                // hourState.value.
                WheelPicker(24, hour, accentColor, textColor, onHourChange)
                Text(":", Modifier.padding(horizontal = 8.dp), color = accentColor, fontSize = 38.sp, fontWeight = FontWeight.Bold)
                val onMinuteChange = remember { { value: Int -> minuteState.value = value } }
                // Same pattern with 60 and the starting minute, writing into minuteState.
                WheelPicker(60, minute, accentColor, textColor, onMinuteChange)
            }
        }
        // Action bar with a fixed 48 dp height. Its vertical centering keeps the 22 dp divider in
        // the middle.
        Row(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(theme.surface.copy(alpha = 0.65f))
                .border(1.dp, borderColor, RoundedCornerShape(18.dp))
                .height(48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both halves use weight 1f, so cancel and save split the width evenly and the whole
            // half is tappable, not just the text.
            Box(Modifier.weight(1f).fillMaxHeight().clickable { onCancel() }, contentAlignment = Alignment.Center) {
                Text("İptal et", color = textColor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            }
            Box(Modifier.width(1.dp).height(22.dp).background(borderColor))
            // Saves the theme values, not hour and minute, so an untouched wheel saves whatever
            // the caller seeded into its theme.
            Box(
                Modifier.weight(1f).fillMaxHeight().clickable { onSave(hourState.value, minuteState.value) },
                contentAlignment = Alignment.Center
            ) {
                // On tap, save passes hourState.value and minuteState.value, so an untouched wheel
                // yields whatever the caller put in those states. The accent color sets this label
                // apart from cancel.
                Text("Kaydet", color = theme.accent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
