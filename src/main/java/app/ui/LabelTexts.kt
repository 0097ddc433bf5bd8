/*
 * Holds fixed Turkish captions as composable lambdas, each emitting one Text, so screens can pass
 * them straight into slots typed @Composable () -> Unit. Nothing is parameterized, and every
 * lambda always shows the same string.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

object LabelTexts {
    /**
     * With no fontSize here or in the three headings below, these take the size of the surrounding
     * text style.
     */
    val trialName: @Composable () -> Unit = { Text("Deneme Adı") }
    val correctLabel: @Composable () -> Unit = { Text("D", fontSize = 12.sp) }
    val wrongLabel: @Composable () -> Unit = { Text("Y", fontSize = 12.sp) }
    val displayName: @Composable () -> Unit = { Text("Görünen Ad", fontSize = 13.sp) }
    val uniqueUsername: @Composable () -> Unit = { Text("Kullanıcı Adı (Benzersiz)", fontSize = 13.sp) }
    val emailOrUsername: @Composable () -> Unit = { Text("E-posta veya Kullanıcı Adı", fontSize = 13.sp) }
    val sixDigitCode: @Composable () -> Unit = { Text("6 Haneli Kod", fontSize = 13.sp) }
    /**
     * The length and letter-plus-digit rule exists here only as caption text; nothing in this
     * object checks a password.
     */
    val newPassword: @Composable () -> Unit = { Text("Yeni Şifre (8+ karakter, harf+rakam)", fontSize = 13.sp) }
    val newPasswordRepeat: @Composable () -> Unit = { Text("Yeni Şifre Tekrar", fontSize = 13.sp) }
    val username: @Composable () -> Unit = { Text("Kullanıcı Adı", fontSize = 13.sp) }
    val email: @Composable () -> Unit = { Text("E-posta", fontSize = 13.sp) }
    val confirmationCode: @Composable () -> Unit = { Text("Onay Kodu", fontSize = 13.sp) }
    val passwordRepeat: @Composable () -> Unit = { Text("Şifre Tekrar", fontSize = 13.sp) }
    val awaitingApproval: @Composable () -> Unit = { Text("Dersin onayını bekliyor") }
    /**
     * The counts in these two headings are part of the literal strings and do not follow any list
     * size.
     */
    val tytSubjects: @Composable () -> Unit = { Text("TYT Dersleri (10)") }
    val aytSubjects: @Composable () -> Unit = { Text("AYT Dersleri (9)") }
    val topicNote: @Composable () -> Unit = { Text("Konu / Hedef Notu (opsiyonel)", fontSize = 12.sp) }
}
