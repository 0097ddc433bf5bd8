/*
 * Draws a bordered card for a lazy list that compares planned minutes with actual study time in
 * each category. The caller supplies planned minutes keyed by category, plus actual entries whose
 * values are arrays of seconds. For each planned category, the matching actual entry is found by
 * key, summed and turned into whole minutes. Each row shows the category, a ratio text and a
 * progress bar, both colored by how far the plan is met. Categories that have actual time but no
 * plan entry are not drawn.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Lazy liste icine eklenen plan vs gercek karsilastirma Composable'i */
internal class PlanActualItem(
    private val theme: AppThemeDef,
    private val borderColor: Color,
    private val textColor: Color,
    private val plannedByCategory: LinkedHashMap<String, Int>,
    private val actualByCategory: List<Map.Entry<String, LongArray>>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(theme.background, RectangleShape)
                .border(1.dp, borderColor, RoundedCornerShape(20.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(
                text = "Plan vs Gerçekleşen",
                color = textColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )

            // Rows follow the LinkedHashMap's insertion order.
            plannedByCategory.forEach { (category, planDak) ->
                val actualSeconds = actualByCategory.find { it.key == category }?.value?.sum() ?: 0L
                // Integer division drops leftover seconds; for example, 150 s of actual time
                // becomes 2 minutes.
                val actDak = (actualSeconds / 60).toInt()
                // A plan of 0 or less divides by 1 instead, so a zero plan never divides by zero.
                val denom = if (planDak < 1) 1 else planDak
                // The fraction is clamped to 0..1, so overshooting shows a full bar; for example,
                // 45 of 30 minutes gives 1.5, clamped to 1.
                val fraction = (actDak.toFloat() / denom).coerceIn(0f, 1f)
                // An integer percent capped at 999; for example, 20 of 30 minutes gives 2000 / 30
                // = 66.
                val pctLabel = (actDak * 100 / denom).coerceAtMost(999)
                // A met or exceeded plan uses the theme accent, partial progress uses one fixed
                // color, and none uses another; a plan of 0 counts as met whenever actual minutes
                // are not negative.
                val labelColor = when {
                    actDak >= planDak -> theme.accent
                    actDak > 0       -> Color(0xFFF59E0B)
                    else             -> Color(0xFFEF4444)
                }

                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = category,
                            color = textColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium
                        )
                        // Met plans show a check mark; otherwise the capped percentage appears in
                        // parentheses.
                        Text(
                            text = if (actDak >= planDak) "${actDak}/${planDak} dk ✓"
                            else "${actDak}/${planDak} dk (%$pctLabel)",
                            color = labelColor,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                    // The track reuses the card's border color.
                    LinearProgressIndicator(
                        progress = { fraction },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(7.dp)
                            .clip(RoundedCornerShape(99.dp)),
                        color = labelColor,
                        trackColor = borderColor
                    )
                }
            }
        }
    }
}
