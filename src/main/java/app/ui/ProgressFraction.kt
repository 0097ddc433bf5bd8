/*
 * Returns current divided by total as a Float; for example, 3 of 12 gives 0.25.
 */
package app.ui

import kotlin.jvm.internal.Lambda

class ProgressFraction(
    val current: Long,
    val total: Long
) : Lambda<Float>(0), Function0<Float> {
    override fun invoke(): Float {
        return current.toFloat() / total
    }
}
