/*
 * Shows one of two buttons, chosen by an integer kind, and gives each a click handler built from
 * the stored context.
 */
package app.ui

import android.content.Context
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable

/**
 * Shows one of two context-bound buttons, chosen by [kind].
 */
internal class SettingsPreviewContent(private val context: Context, private val kind: Int) {
    @Composable
    fun invoke() {
        // Only 0 selects the first button; any other value, including a negative one, selects the
        // second.
        when (kind) {
            0 -> Button(
                onClick = PreviewPrimaryClick(context),
                content = TypographyTokens.tokenA,
            )
            else -> Button(
                onClick = PreviewSecondaryClick(context),
                content = TypographyTokens.tokenB,
            )
        }
    }
}
