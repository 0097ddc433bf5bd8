/*
 * Composable slot wrapper that renders the stored content in the given lazy item scope. Every
 * index value produces the same output.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class SlotContent(
    private val content: @Composable () -> Unit,
    private val index: Int,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        when (index) {
            0 -> {
                content()
            }

            else -> {
                content()
            }
        }
    }
}
