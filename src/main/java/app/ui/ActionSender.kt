package app.ui

import android.content.Intent

/**
 * Index 0 is finish, 1 reset and 2 end break; every other value, negatives included, sends break.
 * The second argument always adds no extras.
 */
class ActionSender(private val dispatcher: (String, (Intent) -> Unit) -> Unit, private val actionIndex: Int) : () -> Unit {
    override fun invoke() {
        when (actionIndex) {
            0 -> dispatcher("com.dorreno.odakyks.ACTION_FINISH") {}
            1 -> dispatcher("com.dorreno.odakyks.ACTION_RESET") {}
            2 -> dispatcher("com.dorreno.odakyks.ACTION_END_BREAK") {}
            else -> dispatcher("com.dorreno.odakyks.ACTION_BREAK") {}
        }
    }
}
