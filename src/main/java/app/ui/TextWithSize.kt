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
     * Forwards text, color and size unchanged to SubjectIcon.
     */
    @Composable
    operator fun invoke() {
        SubjectIcon(text, color, size.dp)
    }
}
