package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dorreno.odakyks.domain.PlannerItem

class PlannerItemSubmitAction(
    private val onSubmit: (PlannerItem) -> Unit,
    private val day: String,
    private val courseCode: String,
    private val duration: Int,
    private val startMinuteState: MutableIntState,
    private val titleState: MutableState<String>,
    private val descriptionState: MutableState<String>,
    private val endMinuteState: MutableIntState,
    private val startState: MutableIntState
) : () -> Unit {
    /**
     * Submits the current entry, then moves the form on to the next slot. The description is
     * cleared but the title is kept.
     */
    override fun invoke() {
        onSubmit(
            PlannerItem(
                "pl_${System.currentTimeMillis()}",
                startMinuteState.intValue,
                day,
                courseCode,
                titleState.value,
                descriptionState.value.trim(),
            )
        )
        // The next start is 15 minutes after the previous end, capped at 1320, and the end adds
        // duration, capped at 1425. For end 600 and duration 60, that gives start 615 and end 675.
        startState.intValue = if (endMinuteState.intValue + 15 > 1320) 1320 else endMinuteState.intValue + 15
        endMinuteState.intValue = if (startState.intValue + duration > 1425) 1425 else startState.intValue + duration
        descriptionState.value = ""
    }
}
