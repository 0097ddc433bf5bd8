/*
 * Button label that shows "Duraklat" while running and "Başlat" otherwise, at the given font size.
 * isRunning is fixed at construction, so a new instance is needed when it changes.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

class PauseResumeButtonContent(
    private val fontSize: TextUnit,
    private val isRunning: Boolean,
) {
    @Composable
    operator fun invoke(buttonScope: RowScope) {
        Text(if (isRunning) "Duraklat" else "Başlat", fontSize = fontSize, fontWeight = FontWeight.Medium)
    }
}
