package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text

@Composable
fun SubjectTabItemLambda(
    subjects: List<String>,
    onSelect: AppThemeDef,
    textColor: Color,
    selected: MutableState<String?>,
    index: Int
) {
    // Throws if index is outside subjects.
    val subject = subjects[index]
    val isSelected = selected.value == subject
    // Keyed on subject so the click lambda is rebuilt only when this slot's subject changes.
    val onClick = remember(subject) { { selected.value = subject } }
    FilterChip(selected = isSelected, onClick = onClick, label = { Text(subject, color = textColor) })
}
