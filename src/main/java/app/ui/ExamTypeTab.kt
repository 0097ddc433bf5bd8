/*
 * Draws one selectable chip for the subject at index. It marks the chip selected when the shared
 * state holds that subject and writes the subject into that state on click.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import app.ui.report.SelectableChip

@Composable
fun ExamTypeTab(
    subjects: List<String>,
    theme: AppThemeDef,
    textColor: Color,
    selected: MutableState<String?>,
    index: Int
) {
    // Throws if index is outside subjects.
    val subject = subjects[index]
    // Compares strings, so a null selection highlights no chip.
    val isSelected = selected.value == subject
    // Keyed on subject so the click lambda is rebuilt only when this slot's subject changes.
    val onClick = remember(subject) { { selected.value = subject } }
    SelectableChip(subject, isSelected, theme, textColor, onClick, null)
}
