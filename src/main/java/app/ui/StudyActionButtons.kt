/*
 * Renders one of four button labels chosen by caseIndex, with largeFont picking the bigger of two
 * font sizes for each.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class StudyActionButtons(
    private val caseIndex: Int,
    private val largeFont: Boolean
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // Any caseIndex outside 0–2, negatives included, falls through to the "Teneffüs" label;
        // for example, caseIndex 7 with largeFont false gives 13.sp.
        when (caseIndex) {
            0 -> Text(
                "Bitir & Kaydet",
                fontWeight = FontWeight.Bold,
                fontSize = if (largeFont) 15.sp else 14.sp
            )
            1 -> Text("↺", fontSize = if (largeFont) 18.sp else 15.sp)
            2 -> Text(
                "Teneffüsü Bitir",
                fontWeight = FontWeight.Bold,
                fontSize = if (largeFont) 14.sp else 12.sp
            )
            else -> Text("Teneffüs", fontSize = if (largeFont) 15.sp else 13.sp)
        }
    }
}
