package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Clears transient status messages after a fixed display duration.
 */
internal class StatusMessageClearer(
    private val statusMessage: MutableState<String?>,
) {
    /**
     * Waits briefly and clears the status message state.
     */
    suspend operator fun invoke() {
        // With no message set, this returns at once without waiting.
        if (statusMessage.value != null) {
            // 4000 ms keeps the message visible for four seconds.
            delay(4000)
            statusMessage.value = null
        }
    }

}
