/*
 * Acts as the placement callback of a custom layout: invoke places the measured child at the
 * offset that the alignment function computes from the leftover space and the layout direction.
 */
package app.ui

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

internal class ExamScoreLayout(
    private val alignment: (IntSize, LayoutDirection) -> IntOffset,
    private val width: Int,
    private val height: Int,
    private val placeable: Placeable,
    private val scope: MeasureScope
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(placementScope: Placeable.PlacementScope) {
        // Leftover space: a 200 px layout with a 120 px child leaves 80, which centre alignment
        // turns into an offset of 40.
        val w = width - placeable.width
        val h = height - placeable.height
        with(placementScope) {
            placeable.place(alignment(IntSize(w, h), scope.layoutDirection))
        }
    }
}
