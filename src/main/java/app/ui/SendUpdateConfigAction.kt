package app.ui

import android.content.Intent

class SendUpdateConfigAction(
    val sender: (String, (Intent) -> Unit) -> Unit,
    val configFirst: Int,
    val configSecond: Int
) : () -> Unit {
    override fun invoke() {
        // Makes a new extras object on every call from the two fixed values and sends it under the
        // update-config action.
        val config = TimerIntentExtras(configFirst, configSecond)
        sender("com.dorreno.odakyks.ACTION_UPDATE_CONFIG", config)
    }
}
