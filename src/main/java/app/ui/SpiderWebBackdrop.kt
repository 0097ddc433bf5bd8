/*
 * Either draws a decorative backdrop or sets a semantics flag, depending on kind. The receiver
 * arrives as Any?, so one class can serve as both a DrawScope block and a semantics block. For
 * kind 0, invoke draws two webs through drawWeb at opposite corners, then a thread from the top
 * edge with a pixel figure hanging from it, all sized from the canvas and isTablet. drawWeb holds
 * no state and takes its DrawScope as an argument. The webs are drawn first, so the figure covers
 * them where they overlap.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.unit.dp

/**
 * The spiderman skin's focus backdrop: two corner webs and a pixel-art figure on a thread, drawn
 * larger on a tablet.
 *
 * kind 0 draws on a DrawScope. Any other kind sets semantics selected to isTablet. A receiver of the
 * wrong type throws ClassCastException.
 */
class SpiderWebBackdrop(
    private val kind: Int,
    private val isTablet: Boolean,
) : (Any?) -> Unit {

    companion object {
        // Draws a web: seven spokes between the two angles (degrees) and six curved rings.
        @JvmStatic
        fun drawWeb(
            scope: DrawScope,
            isTablet: Boolean,
            center: Offset,
            startDeg: Float,
            endDeg: Float,
            radius: Float,
            spokeColor: Color,
            ringColor: Color,
        ) {
            // 0.017453292 is π/180, converting degrees to radians. Seven evenly spaced spokes,
            // e.g. 0..90 gives a 15° step.
            val angles = (0..6).map { i -> (i.toFloat() / 6 * (endDeg - startDeg) + startDeg) * 0.017453292f }
            // Each spoke runs from center out to the full radius along its angle. With center at
            // (0,0) and 0..90°, the first spoke lies along the top edge and the last runs down the
            // left edge.
            for (angle in angles) {
                scope.drawLine(
                    spokeColor,
                    center,
                    Offset(
                        Math.cos(angle.toDouble()).toFloat() * radius + center.x,
                        Math.sin(angle.toDouble()).toFloat() * radius + center.y
                    ),
                    strokeWidth = if (isTablet) 2.2f else 1.5f,
                    cap = StrokeCap.Round
                )
            }
            // Ring i sits at i/6 of the radius. Alpha fades from about 0.97 (i = 1) to about 0.81
            // (i = 6).
            for (i in 1..6) {
                // For a radius of 300 the rings sit at 50, 100, 150, 200, 250 and 300.
                val ringRadius = i.toFloat() / 6 * radius
                // The factor multiplies the colour's own alpha, so a ring colour at alpha 0.3 ends
                // near 0.24 on the outermost ring.
                val fade = 1.0f - i.toFloat() / 9 * 0.28f
                val tone = ringColor.copy(alpha = ringColor.alpha * fade)
                // One arc per adjacent spoke pair, six in all. The fan is not closed back to the
                // first spoke.
                for (index in 0 until angles.size - 1) {
                    // The angles list already holds radians, so no further conversion is needed
                    // here.
                    val startAngle = angles[index]
                    val endAngle = angles[index + 1]
                    val from = Offset(
                        Math.cos(startAngle.toDouble()).toFloat() * ringRadius + center.x,
                        Math.sin(startAngle.toDouble()).toFloat() * ringRadius + center.y
                    )
                    val to = Offset(
                        Math.cos(endAngle.toDouble()).toFloat() * ringRadius + center.x,
                        Math.sin(endAngle.toDouble()).toFloat() * ringRadius + center.y
                    )
                    // The control point at 0.87 of the ring radius, on the mid-angle, pulls each
                    // arc toward the centre so the threads sag.
                    val controlRadius = 0.87f * ringRadius
                    // The mid-angle is the plain average of the two spokes; spokes at 0° and 15°
                    // give 7.5°.
                    val midAngle = ((startAngle + endAngle) * 0.5f).toDouble()
                    val control = Offset(
                        Math.cos(midAngle).toFloat() * controlRadius + center.x,
                        Math.sin(midAngle).toFloat() * controlRadius + center.y
                    )
                    // A new Path is built for every arc: six rings times six arcs makes 36 paths
                    // per web.
                    val path = Path().apply {
                        moveTo(from.x, from.y)
                        quadraticBezierTo(control.x, control.y, to.x, to.y)
                    }
                    // Widths here are raw pixels rather than dp, so rings stay 1.3 (tablet 1.8)
                    // and spokes 1.5 (tablet 2.2) at any screen density.
                    scope.drawPath(path, tone, style = Stroke(width = if (isTablet) 1.8f else 1.3f, cap = StrokeCap.Round))
                }
            }
        }
    }

    override fun invoke(receiver: Any?) {
        when (kind) {
            // Inside with, size, drawLine, drawRect and toPx all belong to this DrawScope, so toPx
            // uses its density.
            0 -> with(receiver as DrawScope) {
                // The radius scales with the shorter side so both webs fit portrait or landscape.
                val radius = size.minDimension * (if (isTablet) 0.5f else 0.54f)
                // The y axis points down. The top-left web sweeps 0..90° into the canvas, and the
                // bottom-right web sweeps 180..270°.
                drawWeb(this, isTablet, Offset(0f, 0f), 0f, 90f, radius, Color(0x5CCBD5E1), Color(0x4AE2E8F0))
                // This web uses the same radius, centred on the bottom-right corner. For 180..270°
                // the first spoke runs left along the bottom edge and the last runs up the right
                // edge. On a 400 × 800 phone canvas the radius is 400 × 0.54 = 216 px.
                drawWeb(
                    this,
                    isTablet,
                    Offset(size.width, size.height),
                    180f,
                    270f,
                    radius,
                    Color(0x56CBD5E1),
                    Color(0x44E2E8F0)
                )

                // Pixel-art figure: K outline, R red, B blue, W white, '.' empty
                val pixels = listOf(
                    "........K.K........",
                    ".......KR.RK.......",
                    "......KRR.RRK......",
                    ".....KRRR.RRRK.....",
                    "...KKRRRR.RRRRKK...",
                    "..KBRRRKK.KKRRRBK..",
                    ".KBBBRK.....KRBBBK.",
                    "KBBBBKKK...KKKBBBBK",
                    "KBBBKRRRK.KRRRKBBBK",
                    ".KKKRRRRKRKRRRRKKK.",
                    "...KRRBKRRRKBRRK...",
                    "..KRRBKBRRRBKBRRK..",
                    "..KRRKBRRKRRBKRRK..",
                    "...KRRRRRRRRRRRK...",
                    "....KKRRKKKRRKK....",
                    "......KKRRRKK......",
                    ".....KRRRRRRRK.....",
                    "....KRRRRRRRRRK....",
                    "...KRRRRRRRRRRRK...",
                    "...KRRKKRRRKKRRK...",
                    "...KRKWWKRKWWKRK...",
                    "...KRKWKRRRKWKRK...",
                    "...KRKKRRRRRKKRK...",
                    "...KRKRRRRRRRKRK...",
                    "...KRRRRRRRRRRRK...",
                    "...KRRRRRRRRRRRK...",
                    "....KRRRRRRRRRK....",
                    ".....KKRRRRRKK.....",
                    ".......KKKKK......."
                )
                // px is one art cell's side, py the figure's top offset, and rightInset the
                // thread's distance from the right edge.
                val px = (if (isTablet) 3.2 else 2.4).dp.toPx()
                // The figure's top row starts py below the top edge: 42dp on a phone, 62dp on a
                // tablet.
                val py = (if (isTablet) 62 else 42).dp.toPx()
                val rightInset = (if (isTablet) 120 else 74).dp.toPx()
                // Width comes from the first row only, so every row must have the same length to
                // stay centred.
                val columns = pixels.first().length
                // threadX is both the thread's x position and the grid's centre. The thread ends
                // at 8 × px + py, the top of the ninth row. It is drawn before the cells, so
                // filled cells cover it.
                val threadX = size.width - rightInset
                // Centres the grid on the thread. Tablet mode: 19 × 3.2dp / 2 = 30.4dp left of
                // threadX.
                val off = threadX - columns * px / 2.0f
                val thread = Color(0x829CA8B8)
                val dark = Color(0xFF14161C)
                val red = Color(0xFFB02A36)
                val blue = Color(0xFF2E5898)
                val white = Color(0xFFDAE0EA)
                // Thread from the top edge down to the figure
                drawLine(
                    thread,
                    Offset(threadX, 0f),
                    Offset(threadX, 8.0f * px + py),
                    strokeWidth = if (isTablet) 2.2f else 1.5f
                )
                // Adding 0.4px makes neighbouring cells overlap, hiding anti-aliased seams between
                // them.
                val pxSize = Size(px + 0.4f, px + 0.4f)
                // The row index sets y and the column index sets x, each scaled by px. On a phone,
                // row 2, column 5 sits 4.8dp below py and 12dp right of off. The 29 rows of 19
                // columns give a figure 69.6dp tall on a phone.
                pixels.forEachIndexed { row, line ->
                    line.forEachIndexed { col, ch ->
                        val paint = when (ch) {
                            'K' -> dark
                            'R' -> red
                            'B' -> blue
                            'W' -> white
                            else -> null
                        }
                        // '.' and any unknown character draw nothing, leaving the web visible
                        // behind.
                        if (paint != null) {
                            // Cells are drawn in list order, top row first. Because of the
                            // enlarged pxSize, each later cell covers 0.4px of its earlier
                            // neighbours.
                            drawRect(paint, topLeft = Offset(col * px + off, row * px + py), size = pxSize)
                        }
                    }
                }
            }
            // Kind 1 and all other non-zero kinds behave the same.
            1 -> (receiver as SemanticsPropertyReceiver).selected = isTablet
            else -> (receiver as SemanticsPropertyReceiver).selected = isTablet
        }
    }
}
