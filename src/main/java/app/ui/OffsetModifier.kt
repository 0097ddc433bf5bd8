/*
 * Returns fraction times width, rounded, as a horizontal offset and ignores density; for example,
 * 0.25 of 400 gives 100.
 */
package app.ui

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

class OffsetModifier(
    val fraction: Float,
    val width: Float
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset {
        // Horizontal shift only; vertical offset stays 0.
        return IntOffset((fraction * width).roundToInt(), 0)
    }
}
