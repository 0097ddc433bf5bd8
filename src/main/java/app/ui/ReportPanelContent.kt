/*
 * Returns a lazy-list item lambda that draws a header row. The row holds a two-option switch bound
 * to selectedTab and two buttons that hand context and items to ScheduleExportAction. The switch
 * reads selectedTab.value to pick its highlight and writes a key into it on click. Because that is
 * a MutableState, a click recomposes the row with the new option highlighted. The button labelled
 * PDF passes 0 and the one labelled Excel passes 1.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.PlannerItem

// Header row of the report list: view switch on the left, PDF / Excel export buttons on the right.
fun ReportPanelContent(
    colors: AppThemeDef,
    cardColor: Color,
    selectedTab: MutableState<String>,
    unselectedColor: Color,
    context: Context,
    items: List<PlannerItem>,
): @Composable LazyItemScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The outer container has a 14dp corner radius and 3dp of padding, so the 11dp-radius
        // options inside (14 − 3 = 11) follow its outline evenly.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(14.dp))
                .background(colors.surface)
                .border(1.dp, cardColor, RoundedCornerShape(14.dp))
                .padding(3.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // Only the keys are stored in selectedTab, and the labels are display text. If
            // selectedTab holds any value other than "table" or "cards", neither option is
            // highlighted.
            listOf("table" to "Tablo", "cards" to "Günlük").forEach { (key, label) ->
                val sel = selectedTab.value == key
                // remember(key) keeps one click lambda per option across recompositions and
                // rebuilds it only if the key changes. Each lambda writes its own key, so clicking
                // the selected option again leaves the state as it was.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(11.dp))
                        .background(if (sel) colors.accent else Color.Transparent)
                        .clickable(onClick = remember(key) { { selectedTab.value = key } })
                        .padding(horizontal = 14.dp, vertical = 7.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The selected option is drawn as onAccent text on the accent fill, and the
                    // others as unselectedColor on a transparent background.
                    Text(
                        text = label,
                        fontSize = 12.sp,
                        color = if (sel) colors.onAccent else unselectedColor,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
        // The export buttons sit at the far end of the row because the parent uses SpaceBetween.
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // A new ScheduleExportAction is built each time this lambda runs, capturing the items
            // list as of that composition.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.surface)
                    .border(1.dp, cardColor, RoundedCornerShape(12.dp))
                    .clickable(onClick = ScheduleExportAction(context, items, 0))
                    .padding(horizontal = 11.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) { Text("PDF", fontSize = 11.5.sp, color = colors.accent, fontWeight = FontWeight.SemiBold) }
            // This is built the same way as the PDF button but passes 1 and uses the secondary
            // colour.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(colors.surface)
                    .border(1.dp, cardColor, RoundedCornerShape(12.dp))
                    .clickable(onClick = ScheduleExportAction(context, items, 1))
                    .padding(horizontal = 11.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) { Text("Excel", fontSize = 11.5.sp, color = colors.secondary, fontWeight = FontWeight.SemiBold) }
        }
    }
}
