/*
 * Passes every argument to LoginScreen in the same order and adds nothing. The argument types, not
 * their names, tell them apart: header is a LogoutAction, footer an OnboardingLoginCoroutine,
 * dialog an OnboardingRegisterCoroutine and snackbar a GoogleSignInCoroutine.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun OnboardingLoginScreen(
    daysLeft: Long,
    colors: AppThemeDef,
    subtitleColor: Color,
    accentColor: Color,
    borderColor: Color,
    header: LogoutAction,
    footer: OnboardingLoginCoroutine,
    dialog: OnboardingRegisterCoroutine,
    sidebar: suspend (String) -> String?,
    drawer: SendResetCodeCoroutine,
    fab: CredentialLoginCoroutine,
    snackbar: GoogleSignInCoroutine
) {
    // The three Color arguments share a type, so swapping their order still compiles but recolours
    // the screen.
    LoginScreen(
        daysLeft,
        colors,
        subtitleColor,
        accentColor,
        borderColor,
        header,
        footer,
        dialog,
        sidebar,
        drawer,
        fab,
        snackbar
    )
}
