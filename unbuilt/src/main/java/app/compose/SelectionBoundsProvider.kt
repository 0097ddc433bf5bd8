package app.compose

import A.V_2
import A.q_2

/**
 * Picks the anchor for the handle at [startOffset]: the boundary around it,
 * limited to the line given by [lazyCursorOffset], and never the one at [endOffset].
 */
class SelectionBoundsProvider(
    private val layoutResult: q_2,
    private val startOffset: Int,
    private val endOffset: Int,
    private val state: V_2,
    private val lazyCursorOffset: Lazy<Int>
) : () -> Any? {

    /**
     * Turns the boundary around startOffset into a handle anchor, clamped to the cursor line, and
     * never lands on endOffset.
     */
    override fun invoke(): Any? {
        val cursor = lazyCursorOffset.value
        val isStartHandle = state.b
        val isRtl = (state.d as q_2).e() == 1

        val layout = layoutResult.e as t0.x_2
        // Start and end offsets packed into one long
        val boundary = layout.n(startOffset)
        val multiParagraph = layout.b

        // The high 32 bits hold the boundary start and the low 32 bits its end.
        var boundaryStart = (boundary shr 32).toInt()
        // A start on another line is moved to the cursor line's start; a cursor past the last line
        // uses the last line.
        if (layout.f(boundaryStart) != cursor) {
            val count = multiParagraph.f
            boundaryStart = if (cursor >= count) layout.j(count - 1) else layout.j(cursor)
        }

        var boundaryEnd = (boundary and 0xffffffffL).toInt()
        if (layout.f(boundaryEnd) != cursor) {
            val count = multiParagraph.f
            boundaryEnd = if (cursor >= count) layout.e(count - 1, false) else layout.e(cursor, false)
        }

        // If one side equals endOffset, the other side is used.
        if (boundaryStart == endOffset) return layoutResult.a(boundaryEnd)
        if (boundaryEnd == endOffset) return layoutResult.a(boundaryStart)

        // Example with boundary 5..9 and startOffset 5: with the xor true this gives 5 > 9, false,
        // so 5; otherwise 5 >= 5, so 9.
        val pickEnd = if (isStartHandle xor isRtl) startOffset > boundaryEnd else startOffset >= boundaryStart
        val targetOffset = if (pickEnd) boundaryEnd else boundaryStart
        return layoutResult.a(targetOffset)
    }
}
