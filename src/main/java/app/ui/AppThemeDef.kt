package app.ui

import androidx.compose.ui.graphics.Color

/**
 * isLight is stored, not worked out from background.
 */
data class AppThemeDef(val id: String, val name: String, val background: Color, val card: Color, val accent: Color, val accent2: Color, val onAccent: Color, val isLight: Boolean) {
    // The names that the screens read the same colours under.
    val surface get() = card
    val primary get() = accent
    val secondary get() = accent2
    val light get() = isLight
    val isDark get() = !isLight
}
