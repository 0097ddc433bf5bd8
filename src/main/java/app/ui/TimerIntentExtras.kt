/*
 * Stores the work and break durations as Int extras "workMin" and "breakMin" on the given Intent.
 */
package app.ui

import android.content.Intent

class TimerIntentExtras(
    private val workMinutes: Int,
    private val breakMinutes: Int
) : (Intent) -> Unit {
    override operator fun invoke(intent: Intent) {
        intent.putExtra("workMin", workMinutes)
        intent.putExtra("breakMin", breakMinutes)
    }
}
