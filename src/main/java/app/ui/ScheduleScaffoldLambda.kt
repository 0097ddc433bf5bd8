package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun ScheduleScaffoldLambda(
    textColor: Color,
    colors: AppThemeDef,
    subtitleColor: Color,
    accentColor: Color,
    borderColor: Color,
    header: LogoutAction,
    footer: ProfileLoadCoroutine,
    dialog: ProfileLoadCoroutine2,
    sidebar: FetchLambda,
    drawer: LookupCoroutine,
    fab: CredentialLoginCoroutine,
    snackbar: GoogleSignInCoroutine
) {
    // The four Color arguments share a type, so swapping their order still compiles but recolours
    // the screen.
    ChooseModeScreen(
        textColor,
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
