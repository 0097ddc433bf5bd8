/*
 * Paints two soft radial glows over the whole draw area as a background decoration, chosen by
 * variant. Variant 0 places them near the top-left and bottom-right corners, and any other value
 * places them near the top centre and bottom right with slightly stronger alpha. Each glow fades
 * from a translucent theme accent to transparent, and uses only the theme and the scope's current
 * size.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

class DecorationDrawer(
    val style: AppThemeDef,
    val variant: Int,
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        when (variant) {
            0 -> {
                val isLight = style.isLight
                // The centre sits at 15% of the width and 8% of the height, and the radius is 55%
                // of the shorter side, so on a 400×800 area the glow centres at (60, 64) with
                // radius 220.
                val accentGlow = Brush.radialGradient(
                    listOf(
                        style.accent.copy(alpha = if (isLight) 0.11f else 0.14f),
                        Color.Transparent,
                    ),
                    Offset(drawScope.size.width * 0.15f, drawScope.size.height * 0.08f),
                    drawScope.size.minDimension * 0.55f,
                )
                drawScope.drawRect(accentGlow)

                val secondGlow = Brush.radialGradient(
                    listOf(
                        style.accent2.copy(alpha = if (isLight) 0.08f else 0.1f),
                        Color.Transparent,
                    ),
                    Offset(drawScope.size.width * 0.88f, drawScope.size.height * 0.92f),
                    drawScope.size.minDimension * 0.5f,
                )
                // Drawn after the first glow, so where the two overlap the second is blended on
                // top.
                drawScope.drawRect(secondGlow)
            }

            else -> {
                val isLight = style.isLight
                val accentGlow = Brush.radialGradient(
                    listOf(
                        style.accent.copy(alpha = if (isLight) 0.14f else 0.18f),
                        Color.Transparent,
                    ),
                    Offset(drawScope.size.width * 0.5f, drawScope.size.height * 0.16f),
                    drawScope.size.minDimension * 0.55f,
                )
                drawScope.drawRect(accentGlow)

                val secondGlow = Brush.radialGradient(
                    listOf(
                        style.accent2.copy(alpha = if (isLight) 0.1f else 0.12f),
                        Color.Transparent,
                    ),
                    Offset(drawScope.size.width * 0.85f, drawScope.size.height * 0.88f),
                    drawScope.size.minDimension * 0.5f,
                )
                drawScope.drawRect(secondGlow)
            }
        }
    }
}
