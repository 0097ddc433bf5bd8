package app.ui

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

internal class ExamScoreLayout(
    private val alignment: (IntSize, LayoutDirection) -> IntOffset,
    private val total: Int,
    private val blank: Int,
    private val placeable: Placeable,
    private val scope: MeasureScope
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(p1: Placeable.PlacementScope) {
        // w and h are the space placeable leaves free on each axis. alignment turns them into the
        // child's offset, using the scope's layout direction.
        val w = total - placeable.width
        val h = blank - placeable.height
        with(p1) {
            placeable.place(alignment(IntSize(w, h), scope.layoutDirection))
        }
    }
}
