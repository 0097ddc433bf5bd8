/*
 * Forwards the finish action string to StudyTimerService.sendAction with the held context each
 * time it is invoked.
 */
package app.ui

import android.content.Context

import com.dorreno.odakyks.service.StudyTimerService

class FinishActionSender(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        StudyTimerService.sendAction(context, "com.dorreno.odakyks.ACTION_FINISH")
    }
}
