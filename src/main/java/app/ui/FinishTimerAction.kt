/*
 * When invoked, sends the finish action string to StudyTimerService through the stored Context,
 * and keeps no other state.
 */
package app.ui

import android.content.Context
import com.dorreno.odakyks.service.StudyTimerService

/**
 * Calisma zamanlayicisini bitirme eylemini servise gonderir
 */
class FinishTimerAction(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        StudyTimerService.sendAction(context, "com.dorreno.odakyks.ACTION_FINISH")
    }
}
