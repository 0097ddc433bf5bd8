/*
 * Draws one preset as a FilterChip. The preset pair is decoded according to presetIndex, and the
 * chip is marked selected when it matches the current TimerState.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import com.dorreno.odakyks.domain.TimerState

class TimerPresetItem(
    private val presets: List<Pair<Int, Any>>,
    private val timerState: TimerState,
    private val onSelect: Function2<Int, Int, Unit>,
    private val presetIndex: Int,
) {
    @Composable
    @OptIn(ExperimentalMaterial3Api::class)
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val pair = presets[index]

        when (presetIndex) {
            0 -> {
                val workMin = pair.first
                val breakMin = pair.second as Int
                // A work/break chip is selected only when both minutes match, so 50/10 is not lit
                // for a 50/5 state. A tap passes both values to onSelect.
                val selected = timerState.workMin == workMin && timerState.breakMin == breakMin

                FilterChip(
                    selected = selected,
                    onClick = { onSelect(workMin, breakMin) },
                    label = { TimerLabelContent(workMin, breakMin)() },
                )
            }
            else -> {
                val examMin = pair.first
                val label = pair.second as String
                // Exam chips compare only examMin, and a tap passes examMin with a fixed second
                // argument of 1.
                val selected = timerState.examMin == examMin

                FilterChip(
                    selected = selected,
                    onClick = { onSelect(examMin, 1) },
                    label = { CaptionText(kind = 1, text = label)() },
                )
            }
        }
    }
}
