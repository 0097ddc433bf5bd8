/*
 * Composable that passes title, h, points and the three colours unchanged to Create.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
private fun ChartComposable(
    title: String,
    h: Double,
    points: Int,
    gridColor: Color,
    labelColor: Color,
    axisColor: Color,
) = Create(title, h, points, gridColor, labelColor, axisColor)
