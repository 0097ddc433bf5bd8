/*
 * A self-contained stepper: it keeps the current value in remembered state, each arrow tap wraps
 * that value modulo count, and every tap sends the new value out through onChange, but the
 * starting value is not sent.
 */
package picker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A number wheel over 0 until count, starting at initial: the arrows step the value round, and
 * every change is handed to onChange.
 */
@Composable
fun WheelPicker(count: Int, initial: Int, accentColor: Color, textColor: Color, onChange: (Int) -> Unit) {
    // Set once from initial and clamped into 0..count-1; remember has no key, so later changes to
    // initial are ignored.
    val value = remember { mutableIntStateOf(initial.coerceIn(0, count - 1)) }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text("▲", Modifier.clickable {
            // Wraps upward: with count 24, the value 23 steps to 0.
            value.intValue = (value.intValue + 1) % count
            onChange(value.intValue)
        }.padding(8.dp), color = textColor, fontSize = 16.sp)
        // Padded to two digits, so 5 shows as 05.
        Text("%02d".format(value.intValue), color = accentColor, fontSize = 38.sp, fontWeight = FontWeight.Bold)
        Text("▼", Modifier.clickable {
            // Adding count before the modulo keeps the result from going negative: with count 60,
            // the value 0 steps down to 59.
            value.intValue = (value.intValue + count - 1) % count
            onChange(value.intValue)
        }.padding(8.dp), color = textColor, fontSize = 16.sp)
    }
}
