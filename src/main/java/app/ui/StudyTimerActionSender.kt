package app.ui

import android.content.Context
import com.dorreno.odakyks.service.StudyTimerService

internal class StudyTimerActionSender(
    private val context: Context
) : (String, (String?) -> Unit) -> Unit {
    /**
     * Forwards the action and callback to StudyTimerService using the held context.
     */
    override fun invoke(action: String, callback: (String?) -> Unit) {
        StudyTimerService.sendAction(context, action, callback)
    }
}
