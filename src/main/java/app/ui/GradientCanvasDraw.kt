package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

class GradientCanvasDraw(
    private val centerColor: Color,
    private val isRunning: Boolean,
    private val midColor: Color,
    private val isTablet: Boolean
) : (DrawScope) -> Unit {
    /**
     * Draws a soft radial glow centred at 46% of the height, and the running timer uses a stronger
     * centre alpha. The radius scales with the shorter side: a tablet 400×800 area gives 192px.
     */
    override fun invoke(draw: DrawScope) {
        draw.drawRect(
            brush = Brush.radialGradient(
                colors = listOf(
                    centerColor.copy(alpha = if (isRunning) 0.14f else 0.08f),
                    midColor.copy(alpha = 0.03f),
                    Color.Transparent,
                ),
                center = Offset(
                    draw.size.width * 0.5f,
                    draw.size.height * 0.46f,
                ),
                radius = draw.size.minDimension * if (isTablet) 0.48f else 0.52f,
            ),
        )
    }

}
