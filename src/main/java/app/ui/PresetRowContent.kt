/*
 * Fills a lazy list row with timer preset chips, choosing by rowKind between work/break pairs
 * (kind 0) and labelled exam lengths (any other kind). Each branch builds its preset list and adds
 * one keyless item per entry. Every item is drawn by TimerPresetItem, which forwards a tap to
 * onSelect.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import com.dorreno.odakyks.domain.TimerState

class PresetRowContent(
    private val timerState: TimerState,
    private val onSelect: Function2<Int, Int, Unit>,
    private val rowKind: Int,
) : (LazyListScope) -> Unit {
    override operator fun invoke(scope: LazyListScope) {
        when (rowKind) {
            0 -> {
                // presetIndex 0 must go with this Int-to-Int list, because TimerPresetItem casts
                // each second value to Int. Index 2 here draws the 25/5 chip.
                val list = listOf(
                    50 to 10,
                    40 to 10,
                    25 to 5,
                    90 to 15,
                )

                return scope.items(
                    count = list.size,
                    key = null,
                    itemContent = { index ->
                        TimerPresetItem(
                            presets = list,
                            timerState = timerState,
                            onSelect = onSelect,
                            presetIndex = 0,
                        )(this, index)
                    },
                )
            }
            else -> {
                // presetIndex 1 matches this list, whose second values TimerPresetItem casts to
                // String and shows as the chip label.
                val list = listOf(
                    165 to "TYT 165dk",
                    180 to "AYT 180dk",
                    120 to "YDT 120dk",
                    40 to "Branş 40dk",
                )

                return scope.items(
                    count = list.size,
                    key = null,
                    itemContent = { index ->
                        TimerPresetItem(
                            presets = list,
                            timerState = timerState,
                            onSelect = onSelect,
                            presetIndex = 1,
                        )(this, index)
                    },
                )
            }
        }
    }
}
