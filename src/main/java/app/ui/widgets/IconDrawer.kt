/*
 * Provides one function object with two drawing jobs, chosen by the constructor that built it. The
 * first constructor sets variant 0, which acts as a content-draw callback for an outlined field:
 * it clips a band out of the drawn outline where the label sits. The second constructor sets
 * variant 1, which strokes one of several small icons scaled to the draw area. The packedValue
 * field holds either a packed label Size or raw Color bits. The argument field holds either
 * PaddingValues or the icon name. invoke casts its scope to ContentDrawScope for variant 0 and
 * DrawScope otherwise, so callers must pass the matching scope.
 */
package app.ui.widgets

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

// The gap left around the label in an outlined field's border (material3 uses the same 4 dp).
private val OutlineInnerPadding = 4.dp

class IconDrawer : (Any?) -> Unit {
    /**
     * Set by the constructor: 0 selects the label cutout, and every other value selects icon
     * drawing.
     */
    @JvmField val variant: Int
    /**
     * Packed label Size bits for variant 0 and raw Color bits for variant 1.
     */
    @JvmField val packedValue: Long
    /**
     * Holds PaddingValues for variant 0 and the icon name String for variant 1.
     */
    @JvmField val argument: Any

    // Cuts the label's area out of the drawn outline.
    constructor(labelSize: Long, paddingValues: PaddingValues) {
        variant = 0
        packedValue = labelSize
        argument = paddingValues
    }

    // Draws the icon named by mode in the packed color.
    constructor(mode: String, color: Long) {
        variant = 1
        argument = mode
        packedValue = color
    }

    override fun invoke(scope: Any?) {
        when (variant) {
            0 -> with(scope as ContentDrawScope) {
                // A packed Size keeps the width in the high and the height in the low 32 bits.
                val labelWidth = Float.fromBits((packedValue shr 32).toInt())
                // A label width of zero or less draws the content with no clipping.
                if (labelWidth > 0f) {
                    val innerPadding = OutlineInnerPadding.toPx()
                    val leftLtr = (argument as PaddingValues).calculateLeftPadding(layoutDirection).toPx() - innerPadding
                    // Worked example at density 1, with 16 dp left padding and a 50 px label:
                    // leftLtr = 16 - 4 = 12 and rightLtr = 8 + 50 + 12 = 70. The cut therefore
                    // spans 12..70, which is the label plus 4 px on each side.
                    val rightLtr = innerPadding * 2 + (labelWidth + leftLtr)
                    val left = when (layoutDirection) {
                        // In RTL the band is mirrored from the right edge; with a width of 200 the
                        // example above becomes 130..188.
                        LayoutDirection.Rtl -> size.width - rightLtr
                        else -> leftLtr.coerceAtLeast(0f)
                    }
                    val right = when (layoutDirection) {
                        LayoutDirection.Rtl -> size.width - leftLtr.coerceAtLeast(0f)
                        else -> rightLtr
                    }
                    val labelHeight = Float.fromBits(packedValue.toInt())
                    // The band is centred on y = 0, the top border line, and is one label height
                    // tall; ClipOp.Difference draws everything except that band.
                    clipRect(left, -labelHeight / 2, right, labelHeight / 2, ClipOp.Difference) {
                        // Inside clipRect the receiver is a plain DrawScope, which has no
                        // drawContent, so the outer ContentDrawScope is named explicitly.
                        this@with.drawContent()
                    }
                } else {
                    drawContent()
                }
            }
            else -> with(scope as DrawScope) {
                // The Long is the Color's raw packed bits, which are reinterpreted rather than
                // converted.
                val color = Color(packedValue.toULong())
                val width = size.width
                val height = size.height
                // The outline stroke is 9.5% of the width; for example, a 24 px icon gets a 2.28
                // px stroke.
                val stroke = width * 0.095f
                val outline = Stroke(width = stroke, cap = StrokeCap.Round)
                // Local helper so that every plain line in the icons gets round caps.
                fun line(p1: Offset, p2: Offset, strokeWidth: Float) {
                    drawLine(color, p1, p2, strokeWidth = strokeWidth, cap = StrokeCap.Round)
                }

                // An unrecognised name draws nothing.
                when (argument as String) {
                    "account" -> {
                        drawCircle(color, radius = width * 0.18f, center = Offset(width * 0.5f, height * 0.32f), style = outline)
                        drawArc(color, 195f, 150f, false, topLeft = Offset(width * 0.16f, height * 0.54f), size = Size(width * 0.68f, height * 0.46f), style = outline)
                    }
                    "topics" -> {
                        // Corner radii are fixed pixel values and do not scale with the icon size.
                        drawRoundRect(color, Offset(width * 0.16f, height * 0.16f), Size(width * 0.68f, height * 0.68f), CornerRadius(6f, 6f), style = outline)
                        line(Offset(width * 0.32f, height * 0.52f), Offset(width * 0.45f, height * 0.65f), stroke)
                        line(Offset(width * 0.45f, height * 0.65f), Offset(width * 0.7f, height * 0.36f), stroke)
                    }
                    "exam" -> {
                        drawRoundRect(color, Offset(width * 0.2f, height * 0.12f), Size(width * 0.6f, height * 0.76f), CornerRadius(5f, 5f), style = outline)
                        line(Offset(width * 0.34f, height * 0.4f), Offset(width * 0.66f, height * 0.4f), width * 0.08f)
                        line(Offset(width * 0.34f, height * 0.6f), Offset(width * 0.58f, height * 0.6f), width * 0.08f)
                    }
                    "plan" -> {
                        drawRoundRect(color, Offset(width * 0.14f, height * 0.22f), Size(width * 0.72f, height * 0.64f), CornerRadius(6f, 6f), style = outline)
                        // This divider uses drawLine's default butt cap, so it ends flush with the
                        // rectangle's sides instead of poking past them.
                        drawLine(color, Offset(width * 0.14f, height * 0.42f), Offset(width * 0.86f, height * 0.42f), strokeWidth = width * 0.08f)
                        line(Offset(width * 0.34f, height * 0.12f), Offset(width * 0.34f, height * 0.28f), width * 0.09f)
                        line(Offset(width * 0.66f, height * 0.12f), Offset(width * 0.66f, height * 0.28f), width * 0.09f)
                    }
                    "rank" -> {
                        drawRoundRect(color, Offset(width * 0.24f, height * 0.16f), Size(width * 0.52f, height * 0.38f), CornerRadius(8f, 8f), style = outline)
                        line(Offset(width * 0.5f, height * 0.54f), Offset(width * 0.5f, height * 0.8f), width * 0.09f)
                        line(Offset(width * 0.3f, height * 0.82f), Offset(width * 0.7f, height * 0.82f), width * 0.09f)
                    }
                    "fullscreen" -> {
                        // All offsets here come from the width, including the vertical ones; at 24
                        // px, inset is 4.8 and each corner arm is 5.28.
                        val inset = width * 0.2f
                        val arm = width * 0.22f
                        val lineWidth = width * 0.09f
                        line(Offset(inset, inset), Offset(inset + arm, inset), lineWidth)
                        line(Offset(inset, inset), Offset(inset, inset + arm), lineWidth)
                        line(Offset(width - inset, inset), Offset(width - inset - arm, inset), lineWidth)
                        line(Offset(width - inset, inset), Offset(width - inset, inset + arm), lineWidth)
                        line(Offset(inset, height - inset), Offset(inset + arm, height - inset), lineWidth)
                        line(Offset(inset, height - inset), Offset(inset, height - inset - arm), lineWidth)
                        line(Offset(width - inset, height - inset), Offset(width - inset - arm, height - inset), lineWidth)
                        line(Offset(width - inset, height - inset), Offset(width - inset, height - inset - arm), lineWidth)
                    }
                    "timer" -> {
                        drawCircle(color, radius = width * 0.36f, center = Offset(width * 0.5f, height * 0.56f), style = outline)
                        line(Offset(width * 0.5f, height * 0.56f), Offset(width * 0.5f, height * 0.36f), width * 0.09f)
                        line(Offset(width * 0.5f, height * 0.56f), Offset(width * 0.66f, height * 0.66f), width * 0.09f)
                        line(Offset(width * 0.38f, height * 0.12f), Offset(width * 0.62f, height * 0.12f), width * 0.09f)
                    }
                    "history" -> {
                        // The bars are filled, with no stroke style, and all end at 0.88 of the
                        // height, so they share a baseline and rise in height from left to right.
                        drawRoundRect(color, Offset(width * 0.14f, height * 0.54f), Size(width * 0.18f, height * 0.34f), CornerRadius(3f, 3f))
                        drawRoundRect(color, Offset(width * 0.41f, height * 0.34f), Size(width * 0.18f, height * 0.54f), CornerRadius(3f, 3f))
                        drawRoundRect(color, Offset(width * 0.68f, height * 0.16f), Size(width * 0.18f, height * 0.72f), CornerRadius(3f, 3f))
                    }
                    else -> {}
                }
            }
        }
    }
}
