/*
 * Renders a close mark as a single light, faint white glyph whose size depends on isLarge.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class CloseIconContent(
    private val isLarge: Boolean
) {
    @Composable
    operator fun invoke() {
        // The font is 16sp when isLarge is true and 13sp otherwise, and the colour is white at low
        // alpha.
        Text(
            "✕",
            fontWeight = FontWeight.Light,
            color = Color(0x38FFFFFF),
            fontSize = (if (isLarge) 16 else 13).sp
        )
    }

}
