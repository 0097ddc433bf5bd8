package app.ui

import androidx.compose.runtime.Composable

class FullscreenIconContent(
    val tint: Long,
    val large: Boolean,
) {
    @Composable
    operator fun invoke() {
        // Large icons use size 22, others 18.
        TitleText("fullscreen", tint, if (large) 22f else 18f)
    }
}
