/*
 * Wraps the context as a function that forwards an action and its callback to
 * StudyTimerService.sendAction.
 */
package app.ui

import android.content.Context
import android.content.Intent
import com.dorreno.odakyks.service.StudyTimerService

class StudyTimerActionSender(
    private val context: Context
) : (String, (Intent) -> Unit) -> Unit {
    override fun invoke(action: String, callback: (Intent) -> Unit) {
        StudyTimerService.sendAction(context, action, callback)
    }
}
