package app.ui

import androidx.compose.runtime.MutableState

class TextInputSanitizer(
    private val textState: MutableState<String?>,
    private val resultState: MutableState<String?>,
    private val errorState: MutableState<String?>,
    private val kind: Int
) : (String) -> Unit {
    override fun invoke(raw: String) {
        // Kind 0 passes raw text to u2.g_2.P with 32, and every other kind is filtered first and
        // uses 24. Each edit clears result and error.
        when (kind) {
            0 -> {
                textState.value = u2.g_2.P(raw, 32)
                resultState.value = null
                errorState.value = null
            }
            else -> {
                // Only letters, digits and "_.-" are kept.
                textState.value = u2.g_2.P(
                    u2.g_2.L(raw, "@").filter { c -> c.isLetterOrDigit() || c in "_.-" }, 24
                )
                resultState.value = null
                errorState.value = null
            }
        }
    }

}
