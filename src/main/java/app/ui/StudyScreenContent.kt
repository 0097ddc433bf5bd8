/*
 * Draws UI from two shared Compose states whose meaning depends on caseIndex. In the label case
 * both are read as boolean flags. In the chips case, examTypeState holds the selected exam string,
 * and busyFlag is reset to null on each pick.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Case 0 is the login button label, any other case the TYT/AYT exam type chips
class StudyScreenContent(
    private val examTypeState: MutableState<Any?>,
    private val busyFlag: MutableState<Any?>,
    private val caseIndex: Int
) {
    @Composable
    operator fun invoke() {
        when (caseIndex) {
            0 -> {
                // Loading takes precedence: if examTypeState is true, the label is "Bağlanıyor..."
                // whatever busyFlag holds. Otherwise busyFlag true gives "Hesap Oluştur", and
                // false or null gives "Giriş Yap".
                val text = if (isLoading(examTypeState)) "Bağlanıyor..."
                else if (isEnabled(busyFlag)) "Hesap Oluştur" else "Giriş Yap"
                Text(text, fontWeight = FontWeight.Bold, fontSize = 14.sp)
            }
            else -> {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Selection is read from the current state value, so the recomposition after a
                    // click moves the highlight. A value other than "TYT" or "AYT" leaves both
                    // chips unselected.
                    FilterChip(
                        selected = examTypeState.value == "TYT",
                        onClick = {
                            examTypeState.value = "TYT"
                            busyFlag.value = null
                        },
                        label = { Text("TYT") }
                    )
                    FilterChip(
                        selected = examTypeState.value == "AYT",
                        onClick = {
                            examTypeState.value = "AYT"
                            busyFlag.value = null
                        },
                        label = { Text("AYT") }
                    )
                }
            }
        }
    }
}

// The login label reads its two flags as booleans; anything else counts as false.
private fun isLoading(state: MutableState<Any?>): Boolean = state.value == true

private fun isEnabled(state: MutableState<Any?>): Boolean = state.value == true
