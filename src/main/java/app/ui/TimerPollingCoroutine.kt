/*
 * While the timer status is RUNNING or BREAK, writes SystemClock.elapsedRealtime into a shared
 * holder every 500 ms, so readers of that state see a fresh clock value.
 */
package app.ui

import android.os.SystemClock
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.State
import com.dorreno.odakyks.domain.TimerState
import com.dorreno.odakyks.domain.TimerStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Timer elapsed zamanini guncelleyen polling arkaplan Coroutine'u */
internal class TimerPollingCoroutine(
    private val timerState: State<TimerState>,
    private val elapsedTimeHolder: MutableLongState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            if (timerState.value.status != TimerStatus.RUNNING &&
                timerState.value.status != TimerStatus.BREAK
            ) {
                // One last write before returning records the clock value at which polling
                // stopped.
                elapsedTimeHolder.longValue = SystemClock.elapsedRealtime()
                return
            }
            elapsedTimeHolder.longValue = SystemClock.elapsedRealtime()
            delay(500)
        }
    }
}
