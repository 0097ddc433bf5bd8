/*
 * Renders one card of a lazy list that shows sign-in, sign-up and password reset while profile is
 * null, and profile settings for a signed-in user otherwise. The visitor flow keeps every field
 * and flag in MutableState holders handed in by the caller, so the caller owns that state and this
 * card only reads and writes it. The profile branch keeps its own remembered inputs and messages.
 * Each visitor action follows the same path: clear hintMessage and errorMessage, set loading,
 * launch the matching suspend callback in the given CoroutineScope, then clear loading and show
 * any non-null String result in hintMessage. Which fields appear is chosen on every recomposition
 * by showPasswordStep, confirmationVisible and registerMode.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Carries the theme values, the caller's state holders and the suspend callbacks that one render
 * of the card needs, and content is its only entry point. Every callback returns String?, and a
 * non-null value is read as text to show, while null counts as success. The MutableState fields
 * are shared with the caller, so typed text and flags survive this object being rebuilt as long as
 * the caller passes the same holders again.
 */
class AuthScreenItem(
    val palette: AppThemeDef,
    val borderColor: Color,
    val profile: UserProfile?,
    val textColor: Color,
    val borderShape: RoundedCornerShape,
    val fieldColors: TextFieldColors,
    val onClick: () -> Unit,
    val mutedColor: Color,
    val state: CoroutineScope,
    val onSaveProfile: suspend (String, String, String) -> String?,
    val registerMode: MutableState<Boolean>,
    val hintMessage: MutableState<String?>,
    val errorMessage: MutableState<String?>,
    val loading: MutableState<Boolean>,
    val onGoogleSignIn: suspend () -> String?,
    val showPasswordStep: MutableState<Boolean>,
    val resetEmail: MutableState<String>,
    val onForgotPassword: suspend (String) -> String?,
    val confirmationVisible: MutableState<Boolean>,
    val verificationCode: MutableState<String>,
    val newPassword: MutableState<String>,
    val passwordConfirmation: MutableState<String>,
    val onResetPassword: suspend (String, String, String) -> String?,
    val username: MutableState<String>,
    val email: MutableState<String>,
    val mailCode: MutableState<String>,
    val onSendCode: suspend (String) -> String?,
    val passwordInput: MutableState<String>,
    val passwordRepeat: MutableState<String>,
    val track: MutableState<String>,
    val onRegister: suspend (String, String, String, String, String, String) -> String?,
    val onChangePassword: suspend (String, String, String) -> String?,
    val onLogin: suspend (String, String) -> String?
) {

    // Both helpers return the current value of a nullable String state. Calling them from a
    // composable reads the state, so the caller subscribes to its changes just as reading value
    // directly would.
    companion object {
        @JvmStatic
        fun stateString(state: MutableState<String?>): String? = state.value

        @JvmStatic
        fun stateText(state: MutableState<String?>): String? = state.value
    }

    /**
     * Reads of state values inside renderAuthItem subscribe this item to recomposition, so every
     * MutableState passed in redraws it when written. This is the list item's content.
     */
    val content: @Composable LazyItemScope.() -> Unit = { renderAuthItem() }

    // Builds the whole card inside one rounded, bordered Column. It picks the branch from profile,
    // and inside the visitor branch from showPasswordStep and registerMode. All of these are read
    // during composition, so a write to any of them rebuilds the matching part.
    @Composable
    private fun renderAuthItem() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(palette.card.copy(alpha = 0.92f))
                .border(1.dp, borderColor, RoundedCornerShape(24.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Copying profile to a local lets the null check smart-cast it, so the else branch can
            // use userProfile as a non-null UserProfile.
            val userProfile = profile
            if (userProfile == null) {
                // Login / register switch
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(palette.surface.copy(alpha = 0.65f))
                        .border(1.dp, borderColor, RoundedCornerShape(14.dp))
                        .padding(3.dp)
                ) {
                    // Each pair is the registerMode value a tab sets and its title. A tab is
                    // highlighted when registerMode equals its flag, so exactly one of the two is
                    // selected at any time.
                    listOf(false to "Giriş Yap", true to "Kayıt Ol").forEach { (isRegister, title) ->
                        val selected = registerMode.value == isRegister
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(11.dp))
                                .background(if (selected) palette.accent else Color.Transparent)
                                .clickable {
                                    // Switching mode clears both messages so text from the other
                                    // form does not stay on screen. The typed fields keep their
                                    // contents across the switch.
                                    registerMode.value = isRegister
                                    hintMessage.value = null
                                    errorMessage.value = null
                                }
                                .padding(vertical = 9.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                title,
                                color = if (selected) palette.onAccent else mutedColor,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                }

                // Google sign-in
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .clip(borderShape)
                        .background(palette.surface.copy(alpha = 0.55f))
                        .border(1.dp, borderColor, borderShape)
                        .clickable(enabled = !loading.value) {
                            // loading is set before launching so the row, and every other action
                            // gated on loading, is disabled at once. onGoogleSignIn's result goes
                            // to hintMessage; null leaves no message.
                            hintMessage.value = null
                            // The click is ignored while loading is true because the row is built
                            // with enabled = !loading.value.
                            errorMessage.value = null
                            loading.value = true
                            // The coroutine runs in the caller's scope, so its lifetime follows
                            // that scope rather than this composable.
                            state.launch {
                                // hintMessage takes the callback's result directly, so a null
                                // result also clears it.
                                hintMessage.value = onGoogleSignIn()
                                loading.value = false
                            }
                        },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The text mark and the label both sit in the centred Row. While loading, the
                    // label changes to the connecting text.
                    Text("G", color = palette.accent, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.width(8.dp))
                    Text(
                        if (loading.value) "Google bağlanıyor..." else "Google ile Devam Et",
                        color = textColor,
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight.Medium
                    )
                }

                // Divider row: two weighted dividers share the width left over around the centred
                // word.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    HorizontalDivider(Modifier.weight(1f), color = borderColor)
                    Text("veya", color = mutedColor, fontSize = 11.sp)
                    HorizontalDivider(Modifier.weight(1f), color = borderColor)
                }

                // The reset step replaces the whole login and register form. The
                // forgotten-password link turns it on. The back button or a successful reset turns
                // it off.
                if (showPasswordStep.value) {
                    // Password reset
                    Text("Şifre Sıfırlama", color = textColor, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    // In this step resetEmail holds the address typed here. It is trimmed before
                    // going to both onForgotPassword and onResetPassword.
                    OutlinedTextField(
                        value = resetEmail.value,
                        onValueChange = { resetEmail.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("E-posta") },
                        singleLine = true,
                        shape = borderShape,
                        colors = fieldColors
                    )
                    // Enabled only when nothing is loading and resetEmail is not blank, so "   "
                    // keeps it disabled. A null result from onForgotPassword shows the code and
                    // new-password fields. A non-null result goes to hintMessage and leaves those
                    // fields hidden.
                    OutlinedButton(
                        onClick = {
                            hintMessage.value = null
                            errorMessage.value = null
                            loading.value = true
                            state.launch {
                                // The trimmed address is read when the coroutine runs, so it
                                // reflects the field at that moment.
                                val error = onForgotPassword(resetEmail.value.trim())
                                loading.value = false
                                if (error == null) {
                                    confirmationVisible.value = true
                                } else {
                                    hintMessage.value = error
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth().height(44.dp),
                        enabled = !loading.value && !resetEmail.value.isBlank(),
                        shape = borderShape
                    ) {
                        Text("Kod Gönder")
                    }
                    // Nothing in this step sets confirmationVisible back to false except a
                    // successful reset. After a later resend the code fields therefore stay
                    // visible.
                    if (confirmationVisible.value) {
                        OutlinedTextField(
                            value = verificationCode.value,
                            onValueChange = { verificationCode.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Doğrulama Kodu") },
                            singleLine = true,
                            shape = borderShape,
                            colors = fieldColors
                        )
                        OutlinedTextField(
                            value = newPassword.value,
                            onValueChange = { newPassword.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Yeni Şifre") },
                            visualTransformation = PasswordVisualTransformation(),
                            singleLine = true,
                            shape = borderShape,
                            colors = fieldColors
                        )
                        OutlinedTextField(
                            value = passwordConfirmation.value,
                            onValueChange = { passwordConfirmation.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Yeni Şifre (Tekrar)") },
                            visualTransformation = PasswordVisualTransformation(),
                            singleLine = true,
                            shape = borderShape,
                            colors = fieldColors
                        )
                        // Enabled only when nothing is loading, the code has exactly 6 characters
                        // and the new password at least 8. For example, code "12345" or password
                        // "abc1234" keeps it disabled. The new-password and repeat fields are
                        // compared on click, before any coroutine starts.
                        Button(
                            onClick = {
                                hintMessage.value = null
                                errorMessage.value = null
                                if (newPassword.value != passwordConfirmation.value) {
                                    // On a mismatch no callback runs and loading is never set, so
                                    // the button stays usable.
                                    hintMessage.value = "Şifreler eşleşmiyor"
                                } else {
                                    // loading is set before the launch, so the update and send
                                    // buttons are disabled at once.
                                    loading.value = true
                                    state.launch {
                                        // Only the address is trimmed; the code and the new
                                        // password are sent as typed.
                                        val error = onResetPassword(
                                            resetEmail.value.trim(),
                                            verificationCode.value,
                                            newPassword.value
                                        )
                                        // loading is cleared before the result is looked at, so
                                        // the buttons come back whether the reset succeeded or
                                        // not.
                                        loading.value = false
                                        if (error == null) {
                                            // Success closes both the reset step and the code
                                            // fields and returns to the login form. resetEmail,
                                            // the code and both password fields keep their text.
                                            showPasswordStep.value = false
                                            confirmationVisible.value = false
                                        } else {
                                            hintMessage.value = error
                                        }
                                    }
                                }
                            },
                            modifier = Modifier.fillMaxWidth().height(46.dp),
                            enabled = !loading.value && verificationCode.value.length == 6 &&
                                newPassword.value.length >= 8,
                            shape = borderShape
                        ) {
                            Text("Şifreyi Güncelle")
                        }
                    }
                    // errorMessage is drawn in the accent colour and hintMessage in red. Callback
                    // results and the mismatch text land in hintMessage.
                    errorMessage.value?.let {
                        Text(it, color = palette.accent, fontSize = 12.sp)
                    }
                    hintMessage.value?.let {
                        Text(it, color = Color(0xFFEF4444), fontSize = 12.5.sp)
                    }
                    // Going back only hides the step and clears the messages. confirmationVisible
                    // is left unchanged, so reopening the step shows the code fields again if they
                    // were open.
                    TextButton(
                        onClick = {
                            showPasswordStep.value = false
                            hintMessage.value = null
                            errorMessage.value = null
                        },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("Girişe Dön")
                    }
                } else {
                    // Login / register form
                    OutlinedTextField(
                        value = username.value,
                        onValueChange = { username.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Kullanıcı Adı") },
                        singleLine = true,
                        shape = borderShape,
                        colors = fieldColors
                    )
                    // Register mode adds the e-mail field, the code field with its send button,
                    // the password-repeat field and the track chips. Login uses only the username
                    // and the password.
                    if (registerMode.value) {
                        OutlinedTextField(
                            value = email.value,
                            onValueChange = { email.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("E-posta") },
                            singleLine = true,
                            shape = borderShape,
                            colors = fieldColors
                        )
                        // The code field takes the remaining width and the send button keeps its
                        // own size.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // mailCode's trimmed value is the fourth argument to onRegister.
                            OutlinedTextField(
                                value = mailCode.value,
                                onValueChange = { mailCode.value = it },
                                modifier = Modifier.weight(1f),
                                label = { Text("Kod") },
                                singleLine = true,
                                shape = borderShape,
                                colors = fieldColors
                            )
                            // Enabled only while email contains "@". Success sets no message;
                            // only a non-null result is shown.
                            OutlinedButton(
                                onClick = {
                                    hintMessage.value = null
                                    errorMessage.value = null
                                    loading.value = true
                                    state.launch {
                                        // The e-mail is trimmed before it is sent, while the
                                        // enable rule tests the untrimmed text for "@". For
                                        // example, " a@b " enables the button and sends "a@b".
                                        val error = onSendCode(email.value.trim())
                                        loading.value = false
                                        // Success here changes no visible state; only a returned
                                        // String is shown.
                                        if (error != null) {
                                            hintMessage.value = error
                                        }
                                    }
                                },
                                modifier = Modifier.height(52.dp),
                                enabled = !loading.value && email.value.contains("@"),
                                shape = borderShape
                            ) {
                                Text("Kod Gönder")
                            }
                        }
                    }
                    // passwordInput is sent untrimmed, so leading or trailing spaces are part of the value
                    // passed on.
                    OutlinedTextField(
                        value = passwordInput.value,
                        onValueChange = { passwordInput.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(if (registerMode.value) "Şifre (en az 8 karakter)" else "Şifre") },
                        visualTransformation = PasswordVisualTransformation(),
                        singleLine = true,
                        shape = borderShape,
                        colors = fieldColors
                    )
                    // passwordRepeat is only compared with passwordInput before registering and is never passed
                    // on.
                    if (registerMode.value) {
                        OutlinedTextField(
                            value = passwordRepeat.value,
                            onValueChange = { passwordRepeat.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Şifre Tekrar") },
                            visualTransformation = PasswordVisualTransformation(),
                            singleLine = true,
                            shape = borderShape,
                            colors = fieldColors
                        )
                        // The four chips split the row evenly through weight(1f).
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            // The plain codes are stored in track and passed to onRegister as they
                            // stand.
                            listOf("SAY", "EA", "SOZ", "DIL").forEach { option ->
                                val selected = track.value == option
                                // A chip is highlighted when track equals its code. While track
                                // matches none of the four codes, no chip is highlighted.
                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .clip(RoundedCornerShape(11.dp))
                                        .background(
                                            if (selected) palette.accent.copy(alpha = 0.2f)
                                            else palette.surface.copy(alpha = 0.45f)
                                        )
                                        .border(
                                            1.dp,
                                            if (selected) palette.accent else borderColor,
                                            RoundedCornerShape(11.dp)
                                        )
                                        .clickable { track.value = option }
                                        .padding(vertical = 8.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        option,
                                        color = if (selected) palette.accent else mutedColor,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                }
                            }
                        }
                    }
                    errorMessage.value?.let {
                        Text(it, color = palette.accent, fontSize = 12.sp)
                    }
                    hintMessage.value?.let {
                        Text(it, color = Color(0xFFEF4444), fontSize = 12.5.sp)
                    }
                    // Enabled only when nothing is loading and both username and password are not
                    // blank. The e-mail, code and track play no part in that rule. In register
                    // mode, a password that differs from its repeat, such as "abcdefgh" and
                    // "abcdefgx", shows the mismatch text and calls nothing.
                    Button(
                        onClick = {
                            hintMessage.value = null
                            errorMessage.value = null
                            if (registerMode.value && passwordInput.value != passwordRepeat.value) {
                                // Only register mode compares the two passwords. Login ignores
                                // passwordRepeat entirely.
                                hintMessage.value = "Şifreler eşleşmiyor"
                            } else {
                                // loading is set before the launch, which also disables this
                                // button and swaps its label for the spinner.
                                loading.value = true
                                state.launch {
                                    // registerMode is read when the coroutine runs, and that value
                                    // decides between onRegister and onLogin.
                                    val error = if (registerMode.value) {
                                        // Username, password, display name (the form has
                                        // none, so the username), track, e-mail and code.
                                        onRegister(
                                            username.value.trim(),
                                            passwordInput.value,
                                            username.value.trim(),
                                            track.value,
                                            email.value.trim(), mailCode.value.trim()
                                        )
                                    } else {
                                        // Login gets the trimmed username and the password exactly
                                        // as typed.
                                        onLogin(username.value.trim(), passwordInput.value)
                                    }
                                    // loading is cleared before the result is checked. Success
                                    // leaves both messages null and the form unchanged.
                                    loading.value = false
                                    if (error != null) {
                                        hintMessage.value = error
                                    }
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth().height(48.dp),
                        enabled = !loading.value && !username.value.isBlank() && !passwordInput.value.isBlank(),
                        shape = borderShape
                    ) {
                        // While loading, the label is replaced by a small spinner. Because enabled
                        // also depends on loading, the button is disabled at the same moment.
                        if (loading.value) {
                            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                        } else {
                            Text(if (registerMode.value) "Kayıt Ol" else "Giriş Yap")
                        }
                    }
                    // The forgotten password link is offered only in login mode.
                    if (!registerMode.value) {
                        // Opening the reset step clears the messages but keeps resetEmail,
                        // confirmationVisible and the other fields as they were.
                        TextButton(
                            onClick = {
                                showPasswordStep.value = true
                                hintMessage.value = null
                                errorMessage.value = null
                            },
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text("Şifremi Unuttum", color = mutedColor, fontSize = 12.sp)
                        }
                    }
                }
            } else {
                // Signed-in profile settings
                val displayNameInput = remember(userProfile.id, userProfile.displayName) {
                    // Keyed on id and displayName, the input is re-created from the profile
                    // whenever a different profile or a new name is passed in. It otherwise keeps
                    // the user's edits across recompositions.
                    mutableStateOf(userProfile.displayName)
                }
                val usernameInput = remember(userProfile.id, userProfile.username) {
                    // The username input follows the same keying, on id and username.
                    mutableStateOf(userProfile.username)
                }
                // A blank stored track starts the selection at "SAY". For example, track "" gives
                // "SAY", which differs from the stored "", so changed is true and Save is enabled
                // before any edit.
                val selectedTrack = remember(userProfile.id, userProfile.track) {
                    val currentTrack = userProfile.track
                    mutableStateOf(if (currentTrack.isBlank()) "SAY" else currentTrack)
                }
                // These three states are remembered without keys. They keep their values when the
                // profile changes, as long as the card stays composed.
                val saving = remember { mutableStateOf(false) }
                val successMessage = remember { mutableStateOf<String?>(null) }
                val failureMessage = remember { mutableStateOf<String?>(null) }

                // Header row: the image sits beside the stored name, username and track label. It
                // shows saved values, not the inputs being edited.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The avatar is drawn from a fixed drawable resource id with no content
                    // description.
                    Image(
                        painter = painterResource(2131165237),
                        contentDescription = null,
                        modifier = Modifier.size(44.dp).clip(RoundedCornerShape(13.dp))
                    )
                    Column {
                        Text(
                            userProfile.displayName,
                            color = textColor,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        val profileTrack = userProfile.track
                        // SOZ and DIL are shown with their display spellings, and any other code,
                        // blank included, is shown as stored. For example, track "EA" with
                        // username "ali" gives "@ali · EA".
                        val trackLabel = if (profileTrack == "SOZ") "SÖZ"
                        else if (profileTrack == "DIL") "DİL" else userProfile.track
                        Text(
                            "@" + userProfile.username + " · " + trackLabel,
                            color = mutedColor,
                            fontSize = 12.5.sp
                        )
                    }
                }
                HorizontalDivider(color = borderColor)
                Text("Profil Ayarları", color = textColor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                // Every edit clears both messages so an old success or failure text does not sit
                // beside new input.
                OutlinedTextField(
                    value = displayNameInput.value,
                    onValueChange = {
                        displayNameInput.value = it
                        successMessage.value = null
                        failureMessage.value = null
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Görünen Ad") },
                    supportingText = { Text("Profilinde görünen isim", color = mutedColor) },
                    singleLine = true,
                    shape = borderShape,
                    colors = fieldColors
                )
                // The "@" prefix is only drawn beside the field and is not part of the value that
                // is compared or sent.
                OutlinedTextField(
                    value = usernameInput.value,
                    onValueChange = {
                        usernameInput.value = it
                        successMessage.value = null
                        failureMessage.value = null
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Kullanıcı Adı") },
                    prefix = { Text("@", color = palette.accent) },
                    supportingText = { Text("En az 3 karakter", color = mutedColor) },
                    singleLine = true,
                    shape = borderShape,
                    colors = fieldColors
                )
                // Track picker: it writes only to selectedTrack, which is kept apart from the
                // visitor flow's track state.
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("YKS Alanın", color = mutedColor, fontSize = 12.sp, fontWeight = FontWeight.Medium)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // Each pair is the stored code and its shown label. selectedTrack holds
                        // the code, and the code is what onSaveProfile receives and what changed
                        // compares against.
                        listOf("SAY" to "SAY", "EA" to "EA", "SOZ" to "SÖZ", "DIL" to "DİL")
                            .forEach { (code, label) ->
                                val selected = selectedTrack.value == code
                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .clip(RoundedCornerShape(11.dp))
                                        .background(
                                            if (selected) palette.accent.copy(alpha = 0.2f)
                                            else palette.surface.copy(alpha = 0.45f)
                                        )
                                        .border(
                                            1.dp,
                                            if (selected) palette.accent else borderColor,
                                            RoundedCornerShape(11.dp)
                                        )
                                        .clickable {
                                            // Picking a chip also clears both messages, matching
                                            // the text fields.
                                            selectedTrack.value = code
                                            successMessage.value = null
                                            failureMessage.value = null
                                        }
                                        .padding(vertical = 9.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        label,
                                        color = if (selected) palette.accent else mutedColor,
                                        fontSize = 12.5.sp,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                }
                            }
                    }
                }
                // Success text is drawn in green and failure text in red, each only while its
                // state is non-null.
                stateString(successMessage)?.let {
                    Text(it, color = Color(0xFF10B981), fontSize = 12.sp, fontWeight = FontWeight.Medium)
                }
                stateText(failureMessage)?.let {
                    Text(it, color = Color(0xFFEF4444), fontSize = 12.sp, fontWeight = FontWeight.Medium)
                }
                // changed is true when either trimmed text or the track differs from the profile.
                // For example, a display name "Ali" typed as "Ali  " trims back to "Ali", so with
                // the other two values equal, Save stays disabled.
                val changed = !(displayNameInput.value.trim() == userProfile.displayName &&
                    usernameInput.value.trim() == userProfile.username &&
                    selectedTrack.value == userProfile.track)
                // Enabled only when not saving, changed is true, the display name is not blank and
                // the untrimmed username is at least 3 characters. This button uses its own saving
                // flag, not loading, so the visitor flow's loading state has no effect here.
                Button(
                    onClick = {
                        successMessage.value = null
                        failureMessage.value = null
                        saving.value = true
                        state.launch {
                            // The arguments are the display name, username and track code,
                            // with both text values trimmed.
                            val error = onSaveProfile(
                                displayNameInput.value.trim(),
                                usernameInput.value.trim(),
                                selectedTrack.value
                            )
                            // saving is cleared before the result is checked, so the button comes
                            // back in either case.
                            saving.value = false
                            // A null result shows the fixed success text. Any other result goes to
                            // failureMessage.
                            if (error == null) {
                                successMessage.value = "Profil güncellendi"
                            } else {
                                failureMessage.value = error
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(46.dp),
                    enabled = !saving.value && changed && !displayNameInput.value.isBlank() &&
                        usernameInput.value.length >= 3,
                    shape = borderShape
                ) {
                    // The spinner replaces the label while saving. Because enabled depends on
                    // saving, the button is disabled at the same moment.
                    if (saving.value) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    } else {
                        Text("Kaydet")
                    }
                }
                HorizontalDivider(color = borderColor)
                // PasswordChangeForm receives the text colour, shape, field colours, the shared
                // scope and onChangePassword. This card uses onChangePassword nowhere else.
                PasswordChangeForm(textColor, borderShape, fieldColors, state, onChangePassword)
                HorizontalDivider(color = borderColor)
                // onClick is wired only to this last outlined button.
                OutlinedButton(
                    onClick = onClick,
                    modifier = Modifier.fillMaxWidth().height(44.dp),
                    shape = borderShape
                ) {
                    Text("Çıkış Yap")
                }
            }
        }
    }
}
