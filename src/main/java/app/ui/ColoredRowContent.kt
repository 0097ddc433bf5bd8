/*
 * Draws a thin rounded gradient bar. The class holds a corner radius and two packed colours, and
 * when it is invoked during composition it hands them to ProgressBar, which builds the bar as a
 * clipped Box.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class ColoredRowContent(private val cornerRadius: Float, private val index: Int, private val startColor: Long, private val endColor: Long) {
    @Composable
    operator fun invoke() {
        ProgressBar(startColor, endColor, cornerRadius)
    }
}

/** A full-width bar filled with a left-to-right gradient between the two packed colours. */
@Composable
internal fun ProgressBar(startColor: Long, endColor: Long, cornerRadius: Float) {
    // The Long values are read as the ULong bits of a Compose Color, so they must already hold
    // packed Color values, not plain ARGB ints. Clipping comes before background so that the
    // gradient follows the rounded corners.
    Box(
        Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(cornerRadius.dp))
            .background(Brush.horizontalGradient(listOf(Color(startColor.toULong()), Color(endColor.toULong()))))
    )
}
