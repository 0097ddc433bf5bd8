/*
 * Renders a Compose Text from the stored string, sized 11.5sp when kind is 0 and 12sp otherwise.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text

class CaptionText(val kind: Int, val text: String) {
    @Composable
    operator fun invoke() {
        Text(
            text = text,
            fontSize = if (kind == 0) 11.5.sp else 12.sp
        )
    }
}
