/*
 * Paints a theme's corner decoration onto a Compose canvas, choosing by the theme id one of four
 * layouts. Each layout draws line work in the top-left and bottom-right corners, either spider
 * webs or quarter arcs, and then one pixel-art figure near the top-right edge. The companion
 * helpers do the actual drawing: drawRing draws the spokes and the ring polylines from one shared
 * list of angles, and drawPixelArt turns rows of characters into coloured squares through a
 * palette. No state persists between calls, so every position is recomputed from draw.size and the
 * large flag each time the canvas draws.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin

/**
 * Implements the function type (DrawScope) -> Unit, so an instance can be passed wherever a draw
 * callback of that type is expected. The large flag scales every dp size in the layouts, and style
 * supplies only the id that selects the layout.
 */
class CharacterPainter(
    private val large: Boolean,
    private val style: AppThemeDef
) : (DrawScope) -> Unit {
    /**
     * Sizes are given in dp and converted through px, so the decoration keeps its physical size
     * across screen densities. Stroke widths, however, are passed as raw pixel values.
     */
    override operator fun invoke(draw: DrawScope) {
        // Converts a dp value to pixels for this canvas.
        fun px(value: Float): Float = with(draw) { value.dp.toPx() }

        // This is the full spoke length for the webs and the base radius for the arcs. For
        // example, a small layout at density 2 gives 150 × 2 = 300 px.
        val radius = px(if (large) 235f else 150f)
        // Any id other than the four listed falls through, so the canvas stays blank.
        when (style.id) {
            "spider-gwen" -> {
                // With the centre at the canvas origin and angles 0°–90°, the spokes fan from the
                // top edge down to the left edge. Because y grows downward, this quarter lies
                // inside the canvas. Seven segments give eight spokes, spaced 90/7 ≈ 12.9° apart.
                drawRing(
                    draw = draw,
                    large = large,
                    center = Offset(0f, 0f),
                    start = 0f,
                    end = 90f,
                    radius = radius,
                    spokeColor = Color(0x7022D3EE),
                    ringColor = Color(0x4C22D3EE),
                    segments = 7
                )
                // Centred on the bottom-right corner, the angles 180°–270° point left and up,
                // which keeps this web inside the canvas as well.
                drawRing(
                    draw = draw,
                    large = large,
                    center = Offset(draw.size.width, draw.size.height),
                    start = 180f,
                    end = 270f,
                    radius = radius,
                    spokeColor = Color(0x6AF43F8E),
                    ringColor = Color(0x48F43F8E),
                    segments = 7
                )
                // Each string is one row of the figure, with 17 columns and 25 rows. '.' has no
                // palette entry, so it stays transparent. Column 8 is '.' in rows 0 through 7.
                val art = listOf(
                    ".......K.K.......",
                    "......KC.CK......",
                    ".....KCC.CCK.....",
                    "...KKDDD.DDDKK...",
                    "..KDDDKK.KKDDDK..",
                    ".KDDMK.....KMDDK.",
                    "KDDDKKK...KKKDDDK",
                    "KDDKDDDK.KDDDKDDK",
                    ".KKDDDDKDKDDDDKK.",
                    "..KDDWKDDDKWDDK..",
                    "..KWWKWDDKWKWWK..",
                    "...KWWWWWWWWWK...",
                    "....KKWWWWWKK....",
                    "....KWWMMMWWK....",
                    "...KWWMWWWMWWK...",
                    "..KWWMWWWWWMWWK..",
                    "..KWKDDWWWDDKWK..",
                    "..KWKWWKDKWWKWK..",
                    "..KWKWWKDKWWKWK..",
                    "..KWKKWWWWWKKWK..",
                    "..KWWMWWWWWMWWK..",
                    "...KWWWWWWWWWK...",
                    "....KWWWWWWWK....",
                    ".....KKWWWKK.....",
                    ".......KKK......."
                )
                // At the large size the figure is 17 × 2.5 = 42.5 dp wide and 25 × 2.5 = 62.5 dp
                // tall.
                val cell = px(if (large) 2.5f else 1.85f)
                // In this branch web is the y of the figure's top edge, so the figure hangs this
                // far below the canvas top.
                val web = px(if (large) 60f else 42f)
                // ox is the x of the figure's centre column, measured inward from the right edge
                // rather than from the left.
                val ox = draw.size.width - px(if (large) 110f else 68f)
                // Thread the figure hangs from
                draw.drawLine(
                    color = Color(0xA622D3EE),
                    start = Offset(ox, 0f),
                    end = Offset(ox, 7f * cell + web),
                    strokeWidth = if (large) 2f else 1.4f
                )
                // Only these five characters produce squares. Any other character in the art is
                // skipped.
                val palette = mapOf(
                    'K' to Color(0xFF12101C),
                    'D' to Color(0xFF1E2030),
                    'W' to Color(0xFFF1F5F9),
                    'M' to Color(0xFFF43F8E),
                    'C' to Color(0xFF22D3EE)
                )
                // The centring uses the first row's width. drawPixelArt still walks each row's own
                // length.
                val columns = art.first().length
                // The left edge is ox − 8.5 cells, so the middle of column 8 falls exactly on ox.
                // The thread therefore ends at row 7, inside the empty column of the figure.
                drawPixelArt(draw, art, palette, ox - columns * cell / 2f, web, cell)
            }
            "spiderman-v2" -> {
                // The segment count is omitted here, so the default of 6 applies. That gives seven
                // spokes, 15° apart.
                drawRing(
                    draw = draw,
                    large = large,
                    center = Offset(0f, 0f),
                    start = 0f,
                    end = 90f,
                    radius = radius,
                    spokeColor = Color(0x66E11D48),
                    ringColor = Color(0x4CE11D48)
                )
                drawRing(
                    draw = draw,
                    large = large,
                    center = Offset(draw.size.width, draw.size.height),
                    start = 180f,
                    end = 270f,
                    radius = radius,
                    spokeColor = Color(0x52CBD5E1),
                    ringColor = Color(0x40E2E8F0)
                )
                // This figure has 19 columns and 29 rows. Column 9 is '.' in rows 0 through 8, and
                // the thread below ends at row 8 for that reason.
                val art = listOf(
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
                // At the large size the figure measures 19 × 2.5 = 47.5 dp by 29 × 2.5 = 72.5 dp.
                val cell = px(if (large) 2.5f else 1.85f)
                val web = px(if (large) 58f else 40f)
                // As in the first branch, ox is the x of the figure's centre column, and the
                // figure's top sits at web.
                val ox = draw.size.width - px(if (large) 110f else 68f)
                // Thread the figure hangs from
                draw.drawLine(
                    color = Color(0x889CA8B8),
                    start = Offset(ox, 0f),
                    end = Offset(ox, 8f * cell + web),
                    strokeWidth = if (large) 2f else 1.4f
                )
                // The palette has four entries, so '.' and any other character stay empty.
                val palette = mapOf(
                    'K' to Color(0xFF14161C),
                    'R' to Color(0xFFC42438),
                    'B' to Color(0xFF2E5EAA),
                    'W' to Color(0xFFE8EEF8)
                )
                val columns = art.first().length
                // The left edge is ox − 9.5 cells, which centres column 9 on ox and on the thread.
                drawPixelArt(draw, art, palette, ox - columns * cell / 2f, web, cell)
            }
            "kuromi" -> {
                // Two concentric quarter arcs are drawn in each corner instead of a web. With the
                // small radius of 150 dp they have radii of 114 dp and 144 dp.
                for (scale in listOf(0.76f, 0.96f)) {
                    val arcRadius = scale * radius
                    val diameter = arcRadius * 2f
                    // The bounding square runs from −r to +r, so the arc's circle is centred on
                    // the origin. A start of 0° with a 90° clockwise sweep keeps only the quarter
                    // that lies inside the canvas.
                    draw.drawArc(
                        color = Color(0x58CBD5E1),
                        startAngle = 0f,
                        sweepAngle = 90f,
                        useCenter = false,
                        topLeft = Offset(-arcRadius, -arcRadius),
                        size = Size(diameter, diameter),
                        style = Stroke(width = if (large) 2f else 1.4f)
                    )
                    // The bounding square is centred on the bottom-right corner, and the 180°–270°
                    // sweep draws the quarter facing into the canvas.
                    draw.drawArc(
                        color = Color(0x64A855F7),
                        startAngle = 180f,
                        sweepAngle = 90f,
                        useCenter = false,
                        topLeft = Offset(draw.size.width - arcRadius, draw.size.height - arcRadius),
                        size = Size(diameter, diameter),
                        style = Stroke(width = if (large) 2f else 1.4f)
                    )
                }
                // This figure is 21 columns by 21 rows. It is centred on both axes at (ox, web)
                // rather than hung from the top.
                val art = listOf(
                    ".LL...............LL.",
                    "LKKL.............LKKL",
                    ".KDDK...........KDDK.",
                    "..KDDK.........KDDK..",
                    "..KDDDK.......KDDDK..",
                    "...KDDDK.....KDDDK...",
                    "...KDDDDKKKKKDDDDK...",
                    "....KDDDDDPDDDDDK....",
                    "....KDDDDPPPDDDDK....",
                    "...KDDDDDDPDDDDDDK...",
                    "...KDDWWDDDDDWWDDK...",
                    "..KDDWWWWWDWWWWWDDK..",
                    "..KDDWWWWWWWWWWWDDK..",
                    "..KDDWWKWWWWWKWWDDK..",
                    "..KDDWWKWWPWWKWWDDK..",
                    "...KDDWWWWWWWWWDDK...",
                    "...KDDDWWWWWWWDDDK...",
                    "..LKKDDDDDDDDDDDKKL..",
                    ".LKKDKDDKDDDKDDKDKKL.",
                    "....K...KDDDK...K....",
                    ".........LKL........."
                )
                // Cells are larger in this branch than in the web branches. At the large size the
                // figure is 21 × 3.8 = 79.8 dp square.
                val cell = px(if (large) 3.8f else 2.6f)
                val ox = draw.size.width - px(if (large) 115f else 72f)
                // Here web is the y of the figure's centre, not of its top edge as in the two
                // branches above.
                val web = px(if (large) 112f else 76f)
                // Soft halo behind the figure
                draw.drawCircle(Color(0x22A855F7), radius = cell * 13.5f, center = Offset(ox, web))
                // Any character not in this palette, including '.', leaves a gap.
                val palette = mapOf(
                    'K' to Color(0xFF0E0A16),
                    'D' to Color(0xFF261E38),
                    'W' to Color(0xFFF6F4FC),
                    'P' to Color(0xFFEC4899),
                    'L' to Color(0xFFC084FC)
                )
                // The figure spans 10.5 cells either side of (ox, web). The halo radius of 13.5
                // cells therefore extends 3 cells beyond it on every side.
                drawPixelArt(draw, art, palette, ox - art.first().length * cell / 2f, web - art.size * cell / 2f, cell)
            }
            "hello-kitty" -> {
                // Three arcs are drawn per corner. For the large radius of 235 dp they fall at
                // 152.75 dp, 192.7 dp and 235 dp.
                for (scale in listOf(0.65f, 0.82f, 1.0f)) {
                    val arcRadius = scale * radius
                    val diameter = arcRadius * 2f
                    draw.drawArc(
                        color = Color(0x52FB7185),
                        startAngle = 0f,
                        sweepAngle = 90f,
                        useCenter = false,
                        topLeft = Offset(-arcRadius, -arcRadius),
                        size = Size(diameter, diameter),
                        style = Stroke(width = if (large) 2f else 1.4f)
                    )
                    draw.drawArc(
                        color = Color(0x46FDE68A),
                        startAngle = 180f,
                        sweepAngle = 90f,
                        useCenter = false,
                        topLeft = Offset(draw.size.width - arcRadius, draw.size.height - arcRadius),
                        size = Size(diameter, diameter),
                        style = Stroke(width = if (large) 2f else 1.4f)
                    )
                }
                val art = listOf(
                    "....KK........KK.....",
                    "...KWWK.....KKPPKK...",
                    "..KWWWWK...KPPPRPPK..",
                    "..KWWWWWKKKKPPRRPPK..",
                    "..KWWWWWWWWWKPPRPPK..",
                    "..KWWWWWWWWWWKPPPK...",
                    ".KWWWWWWWWWWWWWWWK...",
                    ".KWWWWWWWWWWWWWWWWK..",
                    "KKWWWWWWWWWWWWWWWWKK.",
                    ".KWWWWKWWWWWWKWWWWK..",
                    "KKWWWWKWWWWWWKWWWWKK.",
                    ".KWWWWWWWYYWWWWWWWK..",
                    "KKWWWWWWWWWWWWWWWWKK.",
                    ".KWWWWWWWWWWWWWWWWK..",
                    "..KWWWWWWWWWWWWWWK...",
                    "...KKWWWWWWWWWWKK....",
                    ".....KKKKKKKKKK......"
                )
                val cell = px(if (large) 3.8f else 2.6f)
                // In this branch web holds the x of the figure's centre, and oy holds its y.
                val web = draw.size.width - px(if (large) 115f else 72f)
                val oy = px(if (large) 108f else 72f)
                // Soft halo behind the figure
                draw.drawCircle(Color(0x1EFB7185), radius = cell * 13f, center = Offset(web, oy))
                // '.' has no entry here, so the spaces around the outline remain transparent.
                val palette = mapOf(
                    'K' to Color(0xFF221620),
                    'W' to Color(0xFFF8F4F6),
                    'P' to Color(0xFFF43F5E),
                    'R' to Color(0xFFBE123C),
                    'Y' to Color(0xFFFBBF24)
                )
                val columns = art.first().length
                // With 17 rows, artHeight is 17·cell, so the figure's top lies 8.5 cells above oy.
                val artHeight = art.size * cell
                // The left edge is web − 10.5 cells, from the 21 columns, so the figure is centred
                // horizontally on the halo's centre.
                drawPixelArt(draw, art, palette, web - columns * cell / 2f, oy - artHeight / 2f, cell)
            }
        }
    }

    companion object {
        // Draws a spider web in a corner: spokes from start to end angle, then five rings.
        fun drawRing(
            draw: DrawScope,
            large: Boolean,
            center: Offset,
            start: Float,
            end: Float,
            radius: Float,
            spokeColor: Color,
            ringColor: Color,
            segments: Int = 6
        ) {
            // This produces segments + 1 angles, evenly spaced in degrees from start to end
            // inclusive and converted to radians. For example, 0..90 with 6 segments gives 0°,
            // 15°, …, 90°. The spoke loop and the ring loop both reuse this list, so every ring
            // corner lands exactly on a spoke.
            val angles = (0..segments).map { i -> Math.toRadians((i.toFloat() / segments * (end - start) + start).toDouble()) }
            for (a in angles) {
                // This is the spoke's outer end at the full radius. The trigonometry is done in
                // Double and then narrowed back to Float for Offset.
                val px = center.x + (cos(a) * radius.toDouble()).toFloat()
                val py = center.y + (sin(a) * radius.toDouble()).toFloat()
                draw.drawLine(spokeColor, center, Offset(px, py), strokeWidth = if (large) 2.2f else 1.5f)
            }
            // The rings sit at 1/5 through 5/5 of the radius, so the outermost ring meets the
            // spoke tips. With a radius of 470 px they fall at 94, 188, 282, 376 and 470 px.
            for (ring in 1..5) {
                val r = ring.toFloat() / 5 * radius
                // Each ring is a fresh open path made of straight chords between neighbouring
                // spokes, not a true arc. That gives the web its polygonal look.
                val path = Path()
                for ((i, a) in angles.withIndex()) {
                    val px = center.x + (cos(a) * r.toDouble()).toFloat()
                    val py = center.y + (sin(a) * r.toDouble()).toFloat()
                    // The first angle starts the path, and every later one adds a chord. The path
                    // is never closed, so the two end spokes are not joined to each other.
                    if (i == 0) path.moveTo(px, py) else path.lineTo(px, py)
                }
                draw.drawPath(path, color = ringColor, style = Stroke(width = if (large) 1.6f else 1.1f))
            }
        }

        // Draws each mapped character of the rows as a square cell; unmapped characters stay empty.
        fun drawPixelArt(
            draw: DrawScope,
            art: List<String>,
            palette: Map<Char, Color>,
            ox: Float,
            oy: Float,
            cellSize: Float
        ) {
            // Each square is 0.4 px wider and taller than the cell step, so neighbouring squares
            // overlap slightly. This covers the hairline gaps that fractional positions, such as
            // 1.85 dp cells, can leave.
            val ps = Size(cellSize + 0.4f, cellSize + 0.4f)
            for (ry in art.indices) {
                val row = art[ry]
                for (cx in row.indices) {
                    val ch = row[cx]
                    // Characters missing from the palette skip drawing but still take up their
                    // column, so '.' keeps later cells in place.
                    val color = palette[ch] ?: continue
                    // Cell (cx, ry) starts at ox + cx·cellSize and oy + ry·cellSize. With ox =
                    // 100, a cellSize of 5 and cx = 3, the square's left edge is at x = 115.
                    draw.drawRect(color, Offset(cx * cellSize + ox, ry * cellSize + oy), ps)
                }
            }
        }
    }
}
