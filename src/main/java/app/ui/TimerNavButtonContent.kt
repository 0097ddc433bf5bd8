/*
 * Draws button text in the theme accent color, choosing the label by variant: 0 gives a plain
 * "Kapat", and any other value gives a smaller bold "◀ Önceki".
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.TimerNavButtonContent(variant: Int, colors: AppThemeDef) {
    // Every variant other than 0, negative values included, takes the else branch.
    when (variant) {
        0 -> Text(
            text = "Kapat",
            color = colors.accent
        )
        else -> Text(
            text = "◀ Önceki",
            color = colors.accent,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
