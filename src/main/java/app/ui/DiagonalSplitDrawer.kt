/*
 * Fills a drawing area with two colours split along the diagonal from its top-right corner to its
 * bottom-left corner, for use as a DrawScope callback.
 */
package app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.jvm.internal.Lambda

class DiagonalSplitDrawer(private val topColor: Color, private val bottomColor: Color) : Lambda<Unit>(1), (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // upper-left triangle
        val topPath: Path = Path()
        topPath.moveTo(0.0f, 0.0f)
        topPath.lineTo(scope.size.width, 0.0f)
        topPath.lineTo(0.0f, scope.size.height)
        topPath.close()
        // lower-right triangle
        val bottomPath: Path = Path()
        bottomPath.moveTo(scope.size.width, 0.0f)
        bottomPath.lineTo(scope.size.width, scope.size.height)
        bottomPath.lineTo(0.0f, scope.size.height)
        bottomPath.close()
        // The two triangles share that diagonal edge, so together they cover the whole size. The
        // bottom path is drawn second, so its colour lies over the top colour along the shared
        // edge.
        scope.drawPath(topPath, this.topColor)
        scope.drawPath(bottomPath, this.bottomColor)
    }
}
