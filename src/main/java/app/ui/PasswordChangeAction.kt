/*
 * Lays out the password-change fields and submit button, and runs the submission as a callback
 * object. PasswordChangeForm owns the error, success, loading and field states.
 * PasswordChangeAction receives them, checks that the two new passwords match, then calls the
 * suspend onSubmit in the given scope and writes the outcome back into those states, which
 * recomposes the form. The button stays disabled while loading is true.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The signed-in account card's password change: the current password and the new one twice, sent
 * by PasswordChangeAction. The action also clears three values of a longer form; this form has
 * only the three passwords, so those stand empty.
 */
@Composable
internal fun PasswordChangeForm(
    textColor: Color,
    shape: RoundedCornerShape,
    colors: TextFieldColors,
    scope: CoroutineScope,
    onSubmit: suspend (String, String, String) -> String?,
) {
    val error = remember { mutableStateOf<String?>(null) }
    val success = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    // Six remembered strings: indexes 0 to 2 back the visible fields (current, new, repeat), and 3
    // to 5 are only ever cleared. List(6) calls remember in the same order on each composition,
    // which keeps each slot tied to its index.
    val fields = List(6) { remember { mutableStateOf("") } }
    Text("Şifre Değiştir", color = textColor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    // Label i is used for fields[i], so reordering this list changes which value is sent as the
    // current, new or repeated password.
    listOf<@Composable () -> Unit>({ Text("Mevcut Şifre", fontSize = 13.sp) }, LabelTexts.newPassword, LabelTexts.newPasswordRepeat).forEachIndexed { i, label ->
        OutlinedTextField(
            value = fields[i].value,
            onValueChange = { fields[i].value = it },
            modifier = Modifier.fillMaxWidth(),
            label = label,
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            shape = shape,
            colors = colors,
        )
    }
    // Both messages are cleared at the start of each attempt, so only the latest attempt's message
    // shows.
    success.value?.let { Text(it, color = Color(0xFF10B981), fontSize = 12.sp, fontWeight = FontWeight.Medium) }
    error.value?.let { Text(it, color = Color(0xFFEF4444), fontSize = 12.sp, fontWeight = FontWeight.Medium) }
    // Argument order matters: fields[1] and fields[2] go in as the new and repeated password,
    // fields[0] as the current one, and fields[3] to fields[5] as the three extra cleared values.
    Button(
        onClick = PasswordChangeAction(scope, error, success, fields[1], fields[2], loading, onSubmit, fields[0], fields[3], fields[4], fields[5]),
        modifier = Modifier.fillMaxWidth().height(46.dp),
        enabled = !loading.value,
        shape = shape,
    ) { DialogButtonContent.updatePasswordButton(this) }
}

private class PasswordChangeAction(
    private val scope: CoroutineScope,
    private val errorState: MutableState<String?>,
    private val successState: MutableState<String?>,
    private val newPasswordState: MutableState<String>,
    private val confirmPasswordState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val onSubmit: suspend (oldPassword: String, newPassword: String, confirmPassword: String) -> String?,
    private val oldPasswordState: MutableState<String>,
    private val tokenState: MutableState<String>,
    private val userIdState: MutableState<String>,
    private val sessionState: MutableState<String>,
) : () -> Unit {
    /**
     * Mismatched new passwords stop here with the error and no call, e.g. "abc" against "abd"
     * leaves loading false. Two equal values, including two empty ones, go on to onSubmit.
     */
    override fun invoke() {
        errorState.value = null
        successState.value = null
        if (newPasswordState.value != confirmPasswordState.value) {
            errorState.value = "Yeni şifreler eşleşmiyor."
            return
        }
        loadingState.value = true
        scope.launch {
            try {
                // A null return shows no success message. Fields are cleared only after onSubmit
                // returns. When it throws, the typed values stay, and the exception's message or
                // the fallback text becomes the error. The finally block re-enables the button
                // either way.
                successState.value = onSubmit(
                    oldPasswordState.value,
                    newPasswordState.value,
                    confirmPasswordState.value,
                )
                newPasswordState.value = ""
                confirmPasswordState.value = ""
                oldPasswordState.value = ""
                tokenState.value = ""
                userIdState.value = ""
                sessionState.value = ""
            } catch (error: Throwable) {
                errorState.value = error.message ?: "Şifre güncellenemedi."
            } finally {
                loadingState.value = false
            }
        }
    }
}
