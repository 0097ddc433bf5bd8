/*
 * Draws the label text for dialog and form buttons, picking the text, size and weight from a fixed
 * integer index. The companion object holds one shared instance for each index. The RowScope
 * argument is never read by the body, so the Text is placed into whatever row the button provides.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * index picks the branch in invoke. Any value outside 0..18, negatives included, falls to else and
 * shows the Başlat label.
 */
internal class DialogButtonContent(private val index: Int) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Some indices give the same output: 1, 16 and 17 all show plain Kapat, and 10 and 11 both
        // show a semibold ← Geri. The only difference is which companion constant points to them.
        when (index) {
            0 -> Text("Kaydet")
            1 -> Text("Kapat")
            2 -> Text("Yenile")
            3 -> Text("Çıkış Yap", fontWeight = FontWeight.Medium)
            4 -> Text("Sıfırlama Kodu Gönder", fontWeight = FontWeight.SemiBold)
            5 -> Text("İptal et")
            6 -> Text("Şifremi Güncelle", fontWeight = FontWeight.SemiBold)
            7 -> Text("← Giriş Ekranına Dön")
            8 -> Text("Kod Gönder", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            9 -> Text("Giriş Yap / Kayıt Ol", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            10 -> Text("← Geri", fontWeight = FontWeight.SemiBold)
            11 -> Text("← Geri", fontWeight = FontWeight.SemiBold)
            12 -> Text("Kaydet", fontWeight = FontWeight.SemiBold)
            13 -> Text("İptal")
            14 -> Text("\u221230 dk", fontWeight = FontWeight.SemiBold)
            15 -> Text("+30 dk", fontWeight = FontWeight.SemiBold)
            16 -> Text("Kapat")
            17 -> Text("Kapat")
            18 -> Text("Ekle", fontWeight = FontWeight.SemiBold)
            else -> Text("Başlat", fontSize = 12.sp)
        }
    }

    companion object {
        val saveText = DialogButtonContent(0)

        val closeText = DialogButtonContent(1)

        val refreshText = DialogButtonContent(2)

        val logoutButton = DialogButtonContent(3)

        val sendResetCodeButton = DialogButtonContent(4)

        val cancelText = DialogButtonContent(5)

        val updatePasswordButton = DialogButtonContent(6)

        val backToLoginText = DialogButtonContent(7)

        val sendCodeButton = DialogButtonContent(8)

        val loginOrRegisterButton = DialogButtonContent(9)

        val backText = DialogButtonContent(10)

        val backTextAlt = DialogButtonContent(11)

        val saveButton = DialogButtonContent(12)

        val cancelButton = DialogButtonContent(13)

        val minus30Minutes = DialogButtonContent(14)

        val plus30Minutes = DialogButtonContent(15)

        val closeButton = DialogButtonContent(16)

        val dismissButton = DialogButtonContent(17)

        val addButton = DialogButtonContent(18)

        /**
         * Index 19 has no case of its own and reaches the else branch, which gives the 12 sp
         * Başlat label.
         */
        val startButton = DialogButtonContent(19)
    }
}
