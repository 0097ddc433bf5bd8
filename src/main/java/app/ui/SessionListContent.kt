/*
 * Appends a session history section to a lazy list: fixed items first, then one card per session,
 * capped at one hundred. Each card shows the subject and a "day · mode" line on the left and the
 * short duration on the right. The mode label is chosen per row after lowercasing the mode, so
 * "Pomodoro" and "pomodoro" match; any other mode shows as Serbest.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.StudySession
import com.dorreno.odakyks.domain.ModelsKt.formatShort

/** Renders recent study session history. */
fun LazyListScope.SessionListContent(
    items: List<StudySession>,
    expandedState: MutableState<String>,
    theme: AppThemeDef,
    primaryColor: Color,
    secondaryColor: Color,
    labels: List<Pair<String, Long>>,
    highlightColor: Color,
) {
    // The fixed items always come before the session rows: the mode filter chips, then the subject
    // distribution, then the history header.
    item { ActionButtonContent(6, expandedState)(null) }
    // The returned content is invoked with this item's scope as its argument.
    item { WeeklyScheduleItems(theme, primaryColor, secondaryColor, labels, highlightColor)(this) }
    // The header receives the full list, not the hundred-row slice below.
    recordsHeader(items, secondaryColor)
    // An empty list leaves only the fixed items; with 250 sessions only the first 100 in list
    // order are shown.
    items(items.take(100)) { row ->
        val type = when (row.mode.lowercase()) {
            "pomodoro" -> "Ders/Teneffüs"
            "exam" -> "Deneme"
            else -> "Serbest"
        }
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(theme.card)
                .border(1.dp, primaryColor, RoundedCornerShape(14.dp))
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives this column all width left after the duration text, which keeps its
            // natural width.
            Column(Modifier.weight(1f)) {
                Text(
                    row.subject,
                    color = secondaryColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text("${row.dayKey} · $type", color = highlightColor, fontSize = 12.sp)
            }
            // Monospace keeps duration digits aligned across rows.
            Text(
                formatShort(row.durationSec),
                color = theme.accent,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace
            )
        }
    }
}
