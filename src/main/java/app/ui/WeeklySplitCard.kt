/*
 * Draws a weekly study card in Compose from figures computed elsewhere. The week's seconds are
 * split into TYT, AYT and other shares for a proportional bar and percent labels, and
 * missingSubjects is listed beneath a row of field chips. Colors come from palette plus a few
 * fixed tones. The only state it writes is selectedField, which a chip tap sets to an ASCII id.
 * Percentages use integer arithmetic on the three parts, while totalSeconds decides whether the
 * bar appears and whether "other" gets a share.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import util.formatDuration

/**
 * Holds only precomputed figures and colors. missingSubjects is drawn exactly as passed, so this
 * class doesn't filter it by selectedField; the field only drives the chip highlight and the label
 * in the success note.
 */
class WeeklySplitCard(
    private val palette: AppThemeDef,
    private val borderColor: Color,
    private val titleColor: Color,
    private val tytSeconds: Long,
    private val aytSeconds: Long,
    private val otherSeconds: Long,
    private val totalSeconds: Long,
    private val mutedColor: Color,
    private val missingSubjects: List<String>,
    private val selectedField: MutableState<String>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Each pair holds an id stored in selectedField and the label shown to the user. Ids stay
        // ASCII while labels carry Turkish letters, so tapping SÖZ stores SOZ.
        val fields = listOf(
            Pair("SAY", "SAY"),
            Pair("EA", "EA"),
            Pair("SOZ", "SÖZ"),
            Pair("DIL", "DİL")
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(palette.card)
                .border(1.dp, borderColor, RoundedCornerShape(20.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                text = "TYT / AYT Dağılımı",
                color = titleColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )

            // Percentages are taken against this local sum, not against totalSeconds. For example,
            // TYT 1800, AYT 1200 and other 0 give a sum of 3000, so TYT shows 60%, AYT 40% and
            // other 0%, whatever totalSeconds holds.
            val total = tytSeconds + aytSeconds + otherSeconds
            // The floor of 1 avoids division by zero. With no seconds at all, both shares come out
            // as 0.
            val safeTotal = total.coerceAtLeast(1L)
            // Integer division truncates. For example, 1, 1 and 1 seconds give 33% and 33%, which
            // leaves 34% for "other" below.
            val tytPct = ((tytSeconds * 100L) / safeTotal).toInt()
            // This uses the same formula as TYT. With AYT at 2000 of a 3000 sum, 200000 / 3000
            // truncates to 66.
            val aytPct = ((100L * aytSeconds) / safeTotal).toInt()
            // The "other" share takes whatever TYT and AYT leave of 100%
            val otherPct = when {
                // Negative remainders are clamped to 0. So whenever totalSeconds is positive, the
                // three labels sum to exactly 100.
                totalSeconds <= 0L -> 0
                ((100 - tytPct) - aytPct).let { if (it < 0) 0 else it } > 0 -> ((100 - tytPct) - aytPct).let { if (it < 0) 0 else it }
                else -> 0
            }

            // This is gated on the caller's totalSeconds, not on the sum computed above, so that
            // value decides whether the bar or the hint appears.
            if (totalSeconds > 0L) {
                // A 10 dp track. Its borderColor background shows only when all three parts are
                // zero while totalSeconds is positive; otherwise the weighted segments fill the
                // whole width.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(10.dp)
                        .clip(RoundedCornerShape(99.dp))
                        .background(borderColor)
                ) {
                    // Compose rejects a weight of zero or less, so empty segments are left out
                    // rather than given zero weight. Segment widths follow raw seconds, not the
                    // truncated percentages.
                    if (tytSeconds > 0L) {
                        // For example, TYT 3600 and AYT 1800 with no other time give weights 3600
                        // and 1800, so TYT covers two thirds of the bar.
                        Box(
                            modifier = Modifier
                                .weight(tytSeconds.toFloat())
                                .fillMaxHeight()
                                .background(palette.accent)
                        )
                    }
                    if (aytSeconds > 0L) {
                        Box(
                            modifier = Modifier
                                .weight(aytSeconds.toFloat())
                                .fillMaxHeight()
                                .background(palette.accent2)
                        )
                    }
                    if (otherSeconds > 0L) {
                        Box(
                            modifier = Modifier
                                .weight(otherSeconds.toFloat())
                                .fillMaxHeight()
                                .background(Color(0xFFF59E0B))
                        )
                    }
                }

                // The three labels spread edge to edge, each colored like its matching bar
                // segment.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "TYT %$tytPct (${formatDuration(tytSeconds)})",
                        color = palette.accent,
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        text = "AYT %$aytPct (${formatDuration(aytSeconds)})",
                        color = palette.accent2,
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // Unlike the two labels before it, this one shows no duration, only the
                    // remainder percent.
                    Text(
                        text = "Diğer %$otherPct",
                        color = Color(0xFFF59E0B),
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            } else {
                // This hint is shown whenever totalSeconds is zero or negative, even if the three
                // parts hold seconds.
                Text(
                    text = "Dağılımı görmek için bu hafta en az bir ders kaydet.",
                    color = mutedColor,
                    fontSize = 12.sp
                )
            }

            HorizontalDivider(color = borderColor)

            // In this header row, the red title sits on the left and the field chips on the right.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Bu Hafta Yapılmayanlar",
                    color = Color(0xFFF87171),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    for ((id, label) in fields) {
                        // Reading selectedField.value during composition subscribes the card to
                        // it. A chip tap therefore recomposes the card with the new highlight and
                        // the new label in the success note.
                        val isSelected = selectedField.value == id
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .background(if (isSelected) palette.accent else palette.surface.copy(alpha = 0.5f))
                                .border(1.dp, if (isSelected) palette.accent else borderColor, RoundedCornerShape(8.dp))
                                .clickable {
                                    // This only writes the id. Tapping the chip that is already
                                    // selected stores the same value again.
                                    selectedField.value = id
                                }
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = label,
                                color = if (isSelected) palette.onAccent else mutedColor,
                                fontSize = 10.5.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                }
            }

            if (missingSubjects.isEmpty()) {
                // The stored id is looked up in fields to show its label, such as SÖZ for SOZ. An
                // id not in the list is printed as it is.
                Text(
                    text = "Harika! Seçili alandaki (${fields.toMap()[selectedField.value] ?: selectedField.value}) tüm gerekli derslere bu hafta dokundun ✓",
                    color = palette.accent,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            } else {
                // The pills stay on one line and scroll sideways when they overflow.
                // rememberScrollState keeps the offset across recompositions.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // There is one pill per entry, in the given order, so a duplicate entry
                    // appears twice.
                    for (item in missingSubjects) {
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(999.dp))
                                .background(Color(0x1AEF4444))
                                .border(1.dp, Color(0x44EF4444), RoundedCornerShape(999.dp))
                                .padding(horizontal = 10.dp, vertical = 5.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = item,
                                color = Color(0xFFFCA5A5),
                                fontSize = 11.5.sp,
                                fontWeight = FontWeight.Normal
                            )
                        }
                    }
                }
            }
        }
    }
}
