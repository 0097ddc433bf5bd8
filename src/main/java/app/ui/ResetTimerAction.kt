/*
 * Sends the reset action string to the study timer service through its sendAction helper, using
 * the held context.
 */
package app.ui

import android.content.Context
import com.dorreno.odakyks.service.StudyTimerService

class ResetTimerAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        StudyTimerService.sendAction(
            ctx = context,
            action = "com.dorreno.odakyks.ACTION_RESET",
        )
    }
}
