/*
 * Shows one lettered answer from a list of letter–body pairs as a SelectableOption, selected when
 * its letter matches, and passes that letter to onSelect.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import components.SelectableOption

@Composable
fun LazyItemScope.AnswerOptionContent(
    index: Int,
    options: List<Pair<String, String>>,
    selected: String,
    palette: AppThemeDef,
    textColor: Color,
    onSelect: (String) -> Unit
) {
    val (letter, body) = options[index]
    val isSelected = letter == selected
    // The click lambda is remembered per onSelect and letter, so recompositions reuse one instance
    // until either changes.
    SelectableOption(
        body,
        isSelected,
        palette,
        textColor,
        remember(onSelect, letter) { { onSelect(letter) } }
    )
}
