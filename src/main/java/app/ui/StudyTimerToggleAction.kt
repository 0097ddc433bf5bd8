/*
 * Sends the study timer service either a pause or a start action, depending on the isRunning value
 * captured at construction.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.State
import com.dorreno.odakyks.domain.TimerState
import com.dorreno.odakyks.service.StudyTimerService

class StudyTimerToggleAction(
    private val isRunning: Boolean,
    private val context: Context,
    private val timerState: State<TimerState>
) : () -> Unit {
    /**
     * A running timer gets the pause action. Otherwise start is sent.
     */
    override fun invoke() {
        // The choice uses the isRunning value stored when this object was built, so an old
        // instance sends the action for that earlier state.
        if (isRunning) {
            StudyTimerService.Companion.sendAction(context, "com.dorreno.odakyks.ACTION_PAUSE")
        } else {
            StudyTimerService.Companion.sendAction(context, "com.dorreno.odakyks.ACTION_START")
        }
    }

}
