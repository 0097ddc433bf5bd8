/*
 * Applies a newly chosen alarm mode: it updates the Compose state, saves the mode under
 * "alarm_mode", then asks StudyTimerService to preview it.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import com.dorreno.odakyks.service.StudyTimerService

class AlarmModeChangeHandler(
    private val repository: OdakyksRepository,
    private val context: Context,
    private val modeState: MutableState<String>
) : (String) -> Unit {
    override operator fun invoke(newMode: String) {
        modeState.value = newMode
        // apply() queues the preference write asynchronously instead of blocking like commit().
        repository.prefs.edit().putString("alarm_mode", newMode).apply()
        StudyTimerService.previewAlarm(context, newMode)
    }
}
