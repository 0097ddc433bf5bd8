/*
 * Each call sets target to source plus offset, capped at 1425: 1420 + 10 gives 1425.
 */
package app.ui

import androidx.compose.runtime.MutableIntState

class ClampedOffsetLambda(
    private val offset: Int,
    private val source: MutableIntState,
    private val target: MutableIntState,
) : () -> Unit {

    override fun invoke() {
        target.intValue = (source.intValue + offset).coerceAtMost(1425)
    }
}
