package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class TimeRangeUpdater(
    val edge: String,
    val endMinute: MutableIntState,
    val startMinute: MutableIntState,
    val editingState: MutableState<Int?>,
) : (Int, Int) -> Unit {

    override fun invoke(hour: Int, minute: Int) {
        // Minutes since midnight, e.g. 9:30 gives 570.
        val total = hour * 60 + minute
        if (edge == "start") {
            // Moving the start keeps the current duration, limited to 15..360 minutes, and the end within the day.
            val duration = (endMinute.intValue - startMinute.intValue).coerceIn(15, 360)
            startMinute.intValue = total
            // Only the end is clamped: a 120-minute slot moved to start at 23:00 ends at 1439,
            // shortening it.
            endMinute.intValue = (total + duration).coerceAtMost(23 * 60 + 59)
        } else {
            // An end at or before the start is moved to 15 minutes after it.
            var end = total
            if (end <= startMinute.intValue) end = (startMinute.intValue + 15).coerceAtMost(23 * 60 + 59)
            endMinute.intValue = end
        }
        // Cleared after either edge is applied.
        editingState.value = null
    }
}
