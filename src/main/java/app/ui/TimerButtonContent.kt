/*
 * Picks the timer button's label from the running flag and the timer status, and draws it in bold
 * at a smaller size when the button is disabled.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.TimerState
import com.dorreno.odakyks.domain.TimerStatus

class TimerButtonContent(
    private val running: Boolean,
    private val timer: TimerState,
    private val enabled: Boolean
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // The running flag is checked before the timer status, so it wins when both apply.
        val text = when {
            running -> "Duraklat"
            // A paused timer that is not running shows the resume label. Every other non-running
            // status falls through to the start label.
            timer.status == TimerStatus.PAUSED -> "Devam"
            else -> "Başlat"
        }
        Text(
            text = text,
            fontSize = if (!enabled) 14.sp else 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
