/*
 * Renders the inside of a button or control picked by an integer kind, reading one shared
 * MutableState whose value type depends on that kind. Most kinds show a Text whose label flips on
 * a Boolean state. Kind 4 wraps the kind 3 label in a full-width outlined button that toggles the
 * same state. Kind 6 draws filter chips bound to a String state, and any other kind shows the
 * state's String value on one line.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Suppress("FunctionName", "UNCHECKED_CAST")
class ActionButtonContent(
    private val kind: Int,
    private val state: MutableState<*>
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(scope: Any?) {
        // Each branch casts state.value itself, so a state holding the wrong type for its kind
        // fails with a cast error when it is composed, not when the object is built.
        when (kind) {
            0 -> {
                Text(
                    text = if (state.value as Boolean) "..." else "Eşitle",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            1 -> {
                Text(
                    text = if (!(state.value as Boolean)) "Profili Kaydet" else "Kaydediliyor...",
                    fontWeight = FontWeight.Bold
                )
            }
            2 -> {
                Text(text = if (state.value as Boolean) "Senkronize ediliyor…" else "Okulizyon ile senkronize et")
            }
            3 -> {
                Text(text = if (state.value as Boolean) "Elle giriş formunu kapat" else "+ Elle deneme ekle")
            }
            4 -> {
                val formVisible = state as MutableState<Boolean>
                OutlinedButton(
                    onClick = { formVisible.value = !formVisible.value },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp)
                ) {
                    // The nested kind 3 content reads the same state this button toggles, so each
                    // click swaps the label to the other of its two strings on the next
                    // recomposition.
                    ActionButtonContent(3, state)(this)
                }
            }
            5 -> {
                Text(
                    text = if (!(state.value as Boolean)) "Kaydet" else "Kaydediliyor...",
                    fontWeight = FontWeight.Bold
                )
            }
            6 -> {
                // Mode filter chips: key to label
                val filter = state as MutableState<String>
                // Exactly one chip is selected when filter holds one of the four keys, and none
                // when it holds anything else. Tapping a chip writes its key, and tapping the
                // selected chip writes the same key again, so the filter cannot be cleared here.
                // Example: tapping the third chip sets the value to pomodoro.
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    listOf(
                        "all" to "Tümü",
                        "stopwatch" to "Serbest",
                        "pomodoro" to "Ders/Teneffüs",
                        "exam" to "Deneme"
                    ).forEach { (key, label) ->
                        FilterChip(
                            selected = filter.value == key,
                            onClick = { filter.value = key },
                            label = { Text(text = label) }
                        )
                    }
                }
            }
            7 -> {
                Text(
                    text = if (state.value as Boolean) "Google bağlanıyor..." else "G   Google ile Devam Et",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            else -> {
                // Fallback for every unlisted kind, negative ones included: the state must hold a
                // String, which is shown on a single line and cut with an ellipsis.
                Text(
                    text = state.value as String,
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
