package app.ui.report

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.AppThemeDef

/** A subject chip of the analysis: accent-filled while selected. */
@Composable
fun SelectableChip(
    subject: String,
    selected: Boolean,
    theme: AppThemeDef,
    mutedColor: Color,
    onClick: () -> Unit,
    modifier: Modifier?
) {
    Text(
        subject,
        modifier = (modifier ?: Modifier).clip(RoundedCornerShape(10.dp))
            .background(if (selected) theme.accent else Color.Transparent)
            .border(1.dp, if (selected) theme.accent else mutedColor, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        color = if (selected) theme.onAccent else mutedColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold
    )
}
