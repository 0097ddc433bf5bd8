/*
 * Draws one row of an endlessly scrolling number wheel. A list position is folded into 0 until
 * columns and shown as a two-digit number such as "05". The row is highlighted only when it
 * matches the selected value and also sits right below the first visible row.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import androidx.compose.foundation.lazy.LazyItemScope

class NumberCell(
    private val columns: Int,
    private val listState: LazyListState,
    private val spacing: Dp,
    private val selectedState: State<Int>,
    private val activeColor: Color,
    private val inactiveColor: Color,
) {
    /**
     * columns must be non-zero, or the modulo below throws ArithmeticException. With columns 24,
     * position -7 gives index 17 and position 30 gives index 6.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        position: Int,
    ) {
        // Wraps the endless list position back into 0 until columns
        val index = (position % columns + columns) % columns

        // Each value repeats every columns rows, so the position check picks out the one copy in
        // the highlight slot. Reading firstVisibleItemIndex here recomposes the cell as the list
        // scrolls.
        val selected = index == selectedState.value && position == listState.firstVisibleItemIndex + 1

        Box(
            modifier = Modifier.height(spacing).fillMaxWidth(),
            contentAlignment = Alignment.Center,
            content = {
                Text(
                    text = String.format("%02d", index),
                    color = if (selected) {
                        activeColor
                    } else {
                        inactiveColor.copy(alpha = 0.34f)
                    },
                    fontSize = if (selected) 42.sp else 28.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                    fontFamily = FontFamily.Monospace,
                )
            },
        )
    }
}
