/*
 * Shows the fullscreen icon tinted by the packed colour value tint, 22 dp when large, else 18 dp.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class FullscreenIconContent(
    val tint: Long,
    val large: Boolean,
) {
    @Composable
    operator fun invoke() {
        AppIcon("fullscreen", Color(tint.toULong()), if (large) 22.dp else 18.dp)
    }
}
