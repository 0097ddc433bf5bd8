package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Renders subject rows. */
@Composable
private fun SubjectRowContent(
    items: List<String>,
    theme: Palette,
    primaryColor: Color,
    accentColor: Color,
    gold: Color,
) = SubjectSummaryList(items, theme, primaryColor, accentColor, gold)
