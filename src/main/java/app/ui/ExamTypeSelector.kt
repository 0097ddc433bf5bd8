/*
 * Sets the exam type to "TYT" when modeIndex is 0 and to "AYT" for any other index, clearing the
 * pending selection either way.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ExamTypeSelector(
    private val examTypeState: MutableState<String?>,
    private val pendingState: MutableState<String?>,
    private val modeIndex: Int
) : () -> Unit {
    override operator fun invoke() {
        when (modeIndex) {
            0 -> { examTypeState.value = "TYT"; pendingState.value = null }
            else -> { examTypeState.value = "AYT"; pendingState.value = null }
        }
    }
}
