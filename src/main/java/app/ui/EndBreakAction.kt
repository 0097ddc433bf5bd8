/*
 * Callback that sends StudyTimerService the end-break action string using the stored context.
 */
package app.ui

import android.content.Context
import com.dorreno.odakyks.service.StudyTimerService

internal class EndBreakAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        StudyTimerService.sendAction(context, "com.dorreno.odakyks.ACTION_END_BREAK")
    }
}
