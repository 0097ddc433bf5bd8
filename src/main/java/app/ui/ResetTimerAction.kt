package app.ui

import android.content.Context
import com.dorreno.odakyks.service.StudyTimerService

class ResetTimerAction(
    private val alpha: Context,
) : () -> Unit {
    override fun invoke() {
        // Only sends the reset action string to the service; no state here changes.
        StudyTimerService.sendAction(
            ctx = alpha,
            action = "com.dorreno.odakyks.ACTION_RESET",
        )
    }
}
