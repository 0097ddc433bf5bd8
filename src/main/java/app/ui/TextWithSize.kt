package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class TextWithSize(
    private val text: String,
    private val color: Color,
    private val size: Float
) {
    /**
     * Forwards text, color and size unchanged to AppIcon.
     */
    @Composable
    operator fun invoke() {
        AppIcon(text, color, size.dp)
    }
}
