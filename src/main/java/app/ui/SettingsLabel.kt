/*
 * Draws one fixed Turkish settings label in the given color, picked by the variant number: 0 and 1
 * are 11sp hint lines, 2 and 3 are bold headings, and 4 is a 17sp normal-weight title.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class SettingsLabel(
    val color: Color,
    val variant: Int
) {
    @Composable
    operator fun invoke() {
        // Variant 4 and any value outside 0–4, negatives included, fall to the same 17sp "Ders
        // Seç" text, so an unexpected variant still draws a label.
        when (variant) {
            0 -> {
                Text(
                    text = "Sıralamada görünecek adın (başkalarıyla aynı olabilir).",
                    color = color,
                    fontSize = 11.sp
                )
            }
            1 -> {
                Text(
                    text = "3–24 karakter · her hesapta farklı olmalı.",
                    color = color,
                    fontSize = 11.sp
                )
            }
            // Headings 2 and 3 set no font size, so they take the size from the surrounding text
            // style.
            2 -> {
                Text(
                    text = "Günlük Çalışma Hedefi",
                    color = color,
                    fontWeight = FontWeight.Bold
                )
            }
            3 -> {
                Text(
                    text = "Tema Seç",
                    color = color,
                    fontWeight = FontWeight.Bold
                )
            }
            4 -> {
                Text(
                    text = "Ders Seç",
                    color = color,
                    fontWeight = FontWeight.Normal,
                    fontSize = 17.sp
                )
            }
            else -> {
                Text(
                    text = "Ders Seç",
                    color = color,
                    fontWeight = FontWeight.Normal,
                    fontSize = 17.sp
                )
            }
        }
    }
}
