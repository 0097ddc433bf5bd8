/*
 * Builds a lazy-list block with one chip per fixed exam type, placed by index with a null key, all
 * sharing one selection state.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

fun examTypeTabs(
    theme: AppThemeDef,
    color: Color,
    selected: MutableState<String?>
): LazyListScope.() -> Unit = {
    val list = listOf("TYT", "AYT", "YDT", "BRANS")
    val size = list.size
    items(size, null) { index ->
        ExamTypeTab(list, theme, color, selected, index)
    }
}
