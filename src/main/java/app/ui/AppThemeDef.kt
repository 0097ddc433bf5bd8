package app.ui

import androidx.compose.ui.graphics.Color

/**
 * isLight is stored, not worked out from bg.
 */
data class AppThemeDef(val id: String, val name: String, val bg: Color, val card: Color, val accent: Color, val accent2: Color, val onAccent: Color, val isLight: Boolean)
