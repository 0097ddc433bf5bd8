package app.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp

// Composable slots of the form: the password label (page 0) and buttons whose click updates the given state.
class FormContent(
    private val passwordState: MutableState<Any?>,
    private val page: Int
) {
    @Composable
    operator fun invoke() {
        // page picks the slot: 0 shows the label, 1 to 3 each show their own button, and any other
        // value shows the last-page button.
        when (page) {
            0 -> {
                // The longer label appears only while passwordState holds true.
                Text(if (passwordState.value == true) "Şifre (en az 8 karakter, harf + rakam)" else "Şifre", fontSize = 13.sp)
            }
            else -> {
                // The click callback is built once and remembered; no key is checked, so it keeps
                // the passwordState captured at first composition. Negative pages and pages above 3
                // take the last-page callback.
                val onClick = remember {
                    StateToggleLambda(when (page) { 1 -> 11; 2 -> 13; 3 -> 16; else -> 23 }, passwordState)
                }
                TextButton(onClick = onClick) { Text("Tamam") }
            }
        }
    }

}
