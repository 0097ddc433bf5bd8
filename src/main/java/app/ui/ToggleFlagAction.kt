/*
 * Callback that sets visibleState to false for mode 0 and to true for any other mode. In either
 * case it resets selectedIdState and noteState to null, so each show or hide starts with nothing
 * selected.
 */
package app.ui

import androidx.compose.runtime.MutableState

internal class ToggleFlagAction(
    private val visibleState: MutableState<Boolean>,
    private val selectedIdState: MutableState<String?>,
    private val noteState: MutableState<String?>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                visibleState.value = false
                selectedIdState.value = null
                noteState.value = null
            }
            else -> {
                visibleState.value = true
                selectedIdState.value = null
                noteState.value = null
            }
        }
    }
}
