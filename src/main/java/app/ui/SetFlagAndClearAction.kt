/*
 * Sets flagState to the flag fixed at construction, then clears the two other states to null, in
 * that order on each call.
 */
package app.ui

import androidx.compose.runtime.MutableState

class SetFlagAndClearAction(
    private val flag: Boolean,
    private val flagState: MutableState<Boolean>,
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        flagState.value = flag
        firstState.value = null
        secondState.value = null
    }
}
