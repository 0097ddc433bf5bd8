/*
 * Builds the content of a lazy list with two fixed rows: sound settings first and the account
 * screen second. Each row gets its share of the constructor values, passed on to SoundSettingsItem
 * and AuthScreenItem. Plain values such as alarmMode, isOnline and pendingSyncCount are fixed when
 * the object is made, so a change to them needs a new instance. The MutableState fields let the
 * rows read and set shared UI state without owning it. The suspend callbacks are handed over
 * alongside coroutineScope.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TextFieldColors
import androidx.compose.ui.graphics.Color
import com.dorreno.odakyks.domain.UserProfile
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing (LazyListScope) -> Unit lets an instance be passed wherever a lazy list expects its
 * content block.
 */
class LazyColumnContent(
    private val theme: AppThemeDef,
    private val line: Color,
    private val textMain: Color,
    private val alarmMode: String,
    private val onAlarmModeChange: (String) -> Unit,
    private val profile: UserProfile?,
    private val isOnline: Boolean,
    private val pendingSyncCount: Int,
    private val textSoft: Color,
    private val message: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val onSyncNow: suspend () -> String?,
    private val fieldShape: RoundedCornerShape,
    private val fieldColors: TextFieldColors,
    private val onSignOut: () -> Unit,
    private val onSaveProfile: suspend (String, String, String) -> String?,
    private val registerMode: MutableState<Boolean>,
    private val authError: MutableState<String?>,
    private val authMessage: MutableState<String?>,
    private val authLoading: MutableState<Boolean>,
    private val onGoogleSignIn: suspend () -> String?,
    private val showPasswordStep: MutableState<Boolean>,
    private val resetEmail: MutableState<String>,
    private val onForgotPassword: suspend (String) -> String?,
    private val confirmationVisible: MutableState<Boolean>,
    private val verificationCode: MutableState<String>,
    private val newPassword: MutableState<String>,
    private val passwordConfirmation: MutableState<String>,
    private val onResetPassword: suspend (String, String, String) -> String?,
    private val username: MutableState<String>,
    private val email: MutableState<String>,
    private val mailCode: MutableState<String>,
    private val onSendCode: suspend (String) -> String?,
    private val password: MutableState<String>,
    private val passwordRepeat: MutableState<String>,
    private val track: MutableState<String>,
    private val onRegister: suspend (String, String, String, String, String, String) -> String?,
    private val onLogin: suspend (String, String) -> String?,
    private val onChangePassword: suspend (String, String, String) -> String?,
) : (LazyListScope) -> Unit {
    // Adds exactly two items without keys, so the lazy list identifies them by position: 0 for
    // sound settings and 1 for the account screen. Reordering the two calls changes both which row
    // is shown first and which position each row's item state is tied to.
    override operator fun invoke(scope: LazyListScope) {
        // SoundSettingsItem is constructed inside the content lambda and applied to the item
        // scope, so a fresh instance is made each time this item composes. AuthScreenItem below is
        // built once per invoke, and only its content is handed over.
        scope.item(content = {
            SoundSettingsItem(
                theme,
                line,
                textMain,
                alarmMode,
                onAlarmModeChange,
                profile,
                isOnline,
                pendingSyncCount,
                textSoft,
                message,
                loading,
                coroutineScope,
                onSyncNow,
            )(this)
        })

        // theme, line, textMain, profile, textSoft and the coroutine scope are shared with the
        // first item. Every other parameter reaches only this item.
        scope.item(
            content = AuthScreenItem(
                theme,
                line,
                profile,
                textMain,
                fieldShape,
                fieldColors,
                onSignOut,
                textSoft,
                coroutineScope,
                onSaveProfile,
                registerMode,
                authError,
                authMessage,
                authLoading,
                onGoogleSignIn,
                showPasswordStep,
                resetEmail,
                onForgotPassword,
                confirmationVisible,
                verificationCode,
                newPassword,
                passwordConfirmation,
                onResetPassword,
                username,
                email,
                mailCode,
                onSendCode,
                password,
                passwordRepeat,
                track,
                onRegister,
                onChangePassword,
                onLogin,
            ).content
        )
    }
}
