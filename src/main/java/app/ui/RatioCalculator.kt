/*
 * A float ratio: |value| over count (minimum one), clamped to 0..1.
 */
package app.ui

import kotlin.math.abs

private class RatioCalculator(private val value: Double, private val count: Int) : () -> Float {
    override fun invoke(): Float =
        (abs(value) / count.coerceAtLeast(1)).toFloat().coerceIn(0f, 1f)
}
