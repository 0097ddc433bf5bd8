package app.ui

import androidx.compose.runtime.MutableState

class SetFlagAndClearAction(
    private val mInfo: Boolean,
    private val previousApplicationId: MutableState<Boolean>,
    private val state: MutableState<Any?>,
    private val mode: MutableState<Any?>,
) : () -> Unit {
    /**
     * Sets the flag to the captured value, then clears both states to null.
     */
    override fun invoke() {
        THEMES
        previousApplicationId.value = mInfo
        state.value = null
        mode.value = null
    }
}
