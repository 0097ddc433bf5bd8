package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Renders subject rows. */
@Composable
private fun SubjectRowContent(
    items: List<String>,
    theme: AppThemeDef,
    primaryColor: Color,
    accentColor: Color,
    gold: Color,
) = SubjectSummaryList(items, theme, primaryColor, accentColor, gold)

/** The subjects one under another: the first in gold, the rest in the primary colour. */
@Composable
private fun SubjectSummaryList(items: List<String>, theme: AppThemeDef, primaryColor: Color, accentColor: Color, gold: Color) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        items.forEachIndexed { index, item -> Text(item, color = if (index == 0) gold else primaryColor) }
    }
}
