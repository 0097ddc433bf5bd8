/*
 * Stores a size, two colours and a content lambda so that its composable invoke can pass them to
 * TableRenderer.render.
 */
package app.ui

import androidx.compose.runtime.Composable
import app.ui.report.TableRenderer

class GradientCanvasContent(private val width: Int, private val height: Int, private val startColor: Long, private val endColor: Long, private val content: Function1<Any?, Unit>, private val flags: Int) {
    @Composable
    operator fun invoke() {
        TableRenderer.render(width, height, startColor, endColor, content)
    }
}
