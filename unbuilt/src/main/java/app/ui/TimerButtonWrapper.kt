/*
 * Wraps a call to TimerButton as a composable function object. It captures all of TimerButton's
 * arguments up front, so it can be passed wherever a no-argument composable is expected.
 */
package app.ui

import androidx.compose.runtime.Composable
import app.report.TimerButton

class TimerButtonWrapper(
    private val label: String,
    private val width: Int,
    private val height: Int,
    private val shape: Palette,
    private val color: Long,
    private val contentColor: Long,
    private val textSize: Long,
    private val onClick: () -> Unit,
    private val content: @Composable () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TimerButton(
            label,
            width,
            height,
            shape,
            color,
            contentColor,
            textSize,
            onClick,
            content
        )
    }
}
