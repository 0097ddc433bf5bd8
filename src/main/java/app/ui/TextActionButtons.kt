package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// colorOrSize holds a packed Color in some cases and a packed TextUnit (font size) in others
class TextActionButtons(
    private val colorOrSize: Long,
    private val caseIndex: Int
) : @Composable () -> Unit {
    /**
     * Reinterprets the raw bits of colorOrSize as a packed Color, so only cases given a color should
     * call this.
     */
    private fun asColor(): Color = Color(colorOrSize.toULong())

    /**
     * The low 32 bits carry the float bits of the size, and the mask keeps bits 32–39 as the unit
     * type.
     */
    private fun asTextUnit(): TextUnit =
        TextUnit(Float.fromBits(colorOrSize.toInt()), TextUnitType(colorOrSize and 0xFF00000000L))

    @Composable
    override operator fun invoke() {
        // Cases 1–3 read colorOrSize as a font size and the rest read it as a color.
        when (caseIndex) {
            0 -> Text("Şifremi Unuttum", color = asColor(), fontSize = 12.5.sp)
            1 -> Text("Teneffüsü Bitir", fontSize = asTextUnit(), fontWeight = FontWeight.Bold)
            2 -> Text("Teneffüs", color = Color(0xCCFFFFFF), fontSize = asTextUnit())
            3 -> Text("Bitir", fontSize = asTextUnit(), fontWeight = FontWeight.SemiBold)
            4 -> Text("Misafir Olarak Devam Et →", color = asColor(), fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
            5 -> Text("Misafir Devam Et", color = asColor())
            6 -> Text("Bu gün için henüz ders planlanmadı.", color = asColor(), fontSize = 13.sp, modifier = Modifier.padding(8.dp))
            else -> Text("✕", color = asColor())
        }
    }
}
