package app.ui.report

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

object TableRenderer {
    /** A width by height canvas filled with a top-to-bottom gradient, then drawn on by content. */
    @Composable
    fun render(width: Int, height: Int, startColor: Long, endColor: Long, content: Function1<Any?, Unit>) {
        Canvas(Modifier.size(width.dp, height.dp)) {
            drawRect(Brush.verticalGradient(listOf(Color(startColor.toULong()), Color(endColor.toULong()))))
            content(this as DrawScope)
        }
    }
}
