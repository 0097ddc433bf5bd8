/*
 * Hands the sender the update-config action string and a TimerIntentExtras built from the work and
 * break minutes.
 */
package app.ui

import android.content.Intent

class SendUpdateConfigAction(
    val sender: (String, (Intent) -> Unit) -> Unit,
    val workMinutes: Int,
    val breakMinutes: Int
) : () -> Unit {
    override fun invoke() {
        val config = TimerIntentExtras(workMinutes, breakMinutes)
        sender("com.dorreno.odakyks.ACTION_UPDATE_CONFIG", config)
    }
}
