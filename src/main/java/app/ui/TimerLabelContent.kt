/*
 * Shows a work/break pair as one small 12sp label; 50 and 10 give "50/10 dk".
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

class TimerLabelContent(
    private val workMin: Int,
    private val breakMin: Int,
) {
    @Composable
    operator fun invoke() {
        Text("$workMin/$breakMin dk", fontSize = 12.sp)
    }
}
