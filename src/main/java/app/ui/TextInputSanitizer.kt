package app.ui

import androidx.compose.runtime.MutableState

class TextInputSanitizer(
    private val textState: MutableState<String?>,
    private val resultState: MutableState<String?>,
    private val errorState: MutableState<String?>,
    private val kind: Int
) : (String) -> Unit {
    override fun invoke(raw: String) {
        // Kind 0 keeps the first 32 characters of the raw text, and every other kind is filtered
        // first and keeps 24. Each edit clears result and error.
        when (kind) {
            0 -> {
                textState.value = raw.take(32)
                resultState.value = null
                errorState.value = null
            }
            else -> {
                // Only letters, digits and "_.-" are kept.
                textState.value = raw.substringBefore("@").filter { c -> c.isLetterOrDigit() || c in "_.-" }.take(24)
                resultState.value = null
                errorState.value = null
            }
        }
    }

}
