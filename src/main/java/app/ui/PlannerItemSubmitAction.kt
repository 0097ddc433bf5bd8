/*
 * Turns the form's current values into a PlannerItem and hands it to onSubmit. It then advances
 * the shared minute states to suggest the next slot.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dorreno.odakyks.domain.PlannerItem

class PlannerItemSubmitAction(
    private val onSubmit: (PlannerItem) -> Unit,
    private val startTime: String,
    private val endTime: String,
    private val duration: Int,
    private val dayState: MutableIntState,
    private val subjectState: MutableState<String>,
    private val noteState: MutableState<String>,
    private val endMinutes: MutableIntState,
    private val startMinutes: MutableIntState
) : () -> Unit {
    /**
     * Submits the current entry, then moves the form on to the next slot. The note is
     * cleared but the subject is kept.
     */
    override fun invoke() {
        onSubmit(
            PlannerItem(
                "pl_${System.currentTimeMillis()}",
                dayState.intValue,
                startTime,
                endTime,
                subjectState.value,
                noteState.value.trim(),
            )
        )
        // The next start is 15 minutes after the current end, capped at 1320: an end of 600 gives
        // 615, and an end of 1310 gives 1320.
        startMinutes.intValue = if (endMinutes.intValue + 15 > 1320) 1320 else endMinutes.intValue + 15
        // The end follows the new start by duration, capped at 1425: a start of 1320 with a
        // duration of 120 gives 1425, not 1440.
        endMinutes.intValue = if (startMinutes.intValue + duration > 1425) 1425 else startMinutes.intValue + duration
        noteState.value = ""
    }
}
