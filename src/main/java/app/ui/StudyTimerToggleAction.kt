package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.dorreno.odakyks.service.StudyTimerService

class StudyTimerToggleAction(
    private val isRunning: Boolean,
    private val context: Context,
    private val timerState: MutableState<Any?>
) : () -> Unit {
    /**
     * A running timer gets the pause action. Otherwise start is sent, and the value passed to the
     * callback is stored in timerState.
     */
    override fun invoke() {
        if (isRunning) {
            StudyTimerService.Companion.sendAction(context, "com.example.odakyks.ACTION_PAUSE")
        } else {
            StudyTimerService.Companion.sendAction(context, "com.example.odakyks.ACTION_START") {
                timerState.value = it
            }
        }
    }

}
