/*
 * Draws one of two weekly study cards for a lazy list item, picked by which public constructor
 * built the object. Both constructors fill the same private fields and set a variant tag, 0 or 1.
 * invoke switches on that tag and reads rows as a different element type in each branch. Variant 0
 * draws a per-subject bar chart from subject and seconds pairs. Variant 1 draws a horizontally
 * scrolling table with one row per subject, one column per day and a total. Apart from the
 * constructor values, the only state kept across recompositions is the Compose scroll position.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.CurriculumCatalog
import com.dorreno.odakyks.domain.ModelsKt.formatShort
import format.formatMinutes

/**
 * The variant tag decides the whole layout and the element type that rows must hold; the
 * constructor is private, so only the two public constructors below can set it.
 */
internal class WeeklyScheduleItems private constructor(
    private val variant: Int,
    private val palette: AppThemeDef,
    private val borderColor: Color,
    private val rows: List<*>,
    private val textColor: Color,
    private val otherTextColor: Color
) {

    /**
     * Builds the bar-chart variant (0). Its signature differs from the other public constructor
     * only in where the list sits, after textColor instead of before it, so the argument order
     * alone picks the variant. Here rows must hold Pair<String, Long> values of subject and
     * seconds.
     */
    constructor(
        palette: AppThemeDef,
        borderColor: Color,
        textColor: Color,
        rows: List<*>,
        otherTextColor: Color
    ) : this(0, palette, borderColor, rows, textColor, otherTextColor)

    /**
     * Builds the table variant (1). Here rows must hold Map.Entry<String, LongArray> values, with
     * the subject as key and per-day seconds as value.
     */
    constructor(
        palette: AppThemeDef,
        borderColor: Color,
        rows: List<*>,
        textColor: Color,
        otherTextColor: Color
    ) : this(1, palette, borderColor, rows, textColor, otherTextColor)

    /**
     * Renders the card chosen by variant; any tag other than 0 falls into the table branch.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        when (variant) {
            0 -> {
                // The cast is unchecked on the JVM, so a wrong element type fails only when the
                // loop destructures an entry, not at this line.
                @Suppress("UNCHECKED_CAST")
                val subjectDistributions = rows as List<Pair<String, Long>>
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(18.dp))
                        .background(palette.card)
                        .border(1.dp, borderColor, RoundedCornerShape(18.dp))
                        .padding(16.dp)
                ) {
                    Text(
                        "Ders Dağılımı",
                        color = textColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Spacer(Modifier.height(10.dp))
                    // An empty list shows a placeholder line and no bars.
                    if (subjectDistributions.isEmpty()) {
                        Text(
                            "Henüz kayıt yok.",
                            color = otherTextColor,
                            fontSize = 13.sp
                        )
                    } else {
                        // Bars are scaled against the first entry's seconds.
                        val scaleSeconds = subjectDistributions.first().second.coerceAtLeast(1L)
                        // Only the first ten entries are drawn. Because the scale comes from the
                        // first entry, the bars stay within 0..1 only when the list is sorted by
                        // seconds, descending.
                        val topSubjects = subjectDistributions.take(10)
                        // Each entry yields a label row with a bar beneath it. Example: with
                        // scaleSeconds 3600, an entry of 1800 seconds draws a half-full bar. If
                        // the first entry has 0 seconds, the scale is coerced to 1, so the
                        // division never divides by zero and a 0-second entry reads 0.
                        for ((subject, seconds) in topSubjects) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                Text(
                                    subject,
                                    color = textColor,
                                    fontSize = 13.sp
                                )
                                // formatShort receives the raw seconds, so the scale used for the
                                // bar has no effect on this label.
                                Text(
                                    formatShort(seconds),
                                    color = palette.accent,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                            // progress is passed as a lambda, so the fraction is computed when the
                            // indicator reads it, not while the row is composed.
                            LinearProgressIndicator(
                                progress = { seconds.toFloat() / scaleSeconds },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 4.dp)
                                    .height(6.dp)
                                    .clip(RoundedCornerShape(99.dp)),
                                color = palette.accent2,
                                trackColor = borderColor
                            )
                        }
                    }
                }
            }
            else -> {
                // As in variant 0 the cast is unchecked; the String key and LongArray value types
                // are enforced only when each entry is read below.
                @Suppress("UNCHECKED_CAST")
                val subjectRows = rows as List<Map.Entry<String, LongArray>>
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(20.dp))
                        .background(palette.card)
                        .border(1.dp, borderColor, RoundedCornerShape(20.dp))
                        .padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "Haftalık Ders Tablosu",
                            color = otherTextColor,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // The count covers every row, including subjects whose week total is zero.
                        Text(
                            "${subjectRows.size} ders",
                            color = textColor,
                            fontSize = 11.5.sp
                        )
                    }
                    // An empty list shows only a guidance message, with no header row or table.
                    if (subjectRows.isEmpty()) {
                        Text(
                            "Bu hafta ders kaydı veya planı yok. Plan sekmesinden ders ekleyebilir veya sayaçtan çalışma kaydedebilirsin.",
                            color = textColor,
                            fontSize = 12.5.sp
                        )
                    } else {
                        // horizontalScroll sits on the Column that wraps both the header and the
                        // body, so all rows scroll together and stay aligned; rememberScrollState
                        // keeps the offset across recompositions.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .horizontalScroll(rememberScrollState())
                        ) {
                            Row(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(palette.surface.copy(alpha = 0.65f))
                                    .padding(horizontal = 6.dp, vertical = 8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The fixed widths (126 dp for the name, 46 dp per day, 64 dp for
                                // the total) must match those in the body rows, or the columns
                                // drift out of line.
                                Text(
                                    "Ders",
                                    modifier = Modifier.width(126.dp),
                                    color = textColor,
                                    fontSize = 11.5.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                                // One header cell is drawn per entry of dayShort, while the body
                                // draws one cell per element of each LongArray, so the two line up
                                // only when every array has as many elements as dayShort.
                                for (day in CurriculumCatalog.dayShort) {
                                    Text(
                                        day,
                                        modifier = Modifier.width(46.dp),
                                        color = textColor,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        textAlign = TextAlign.Center
                                    )
                                }
                                Text(
                                    "Toplam",
                                    modifier = Modifier.width(64.dp),
                                    color = palette.accent,
                                    fontSize = 11.5.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.End
                                )
                            }
                            Spacer(Modifier.height(4.dp))
                            subjectRows.forEachIndexed { index, entry ->
                                val subject = entry.key
                                val distribution = entry.value
                                // total sums every day of the row; for example, [1800, 0, 3600]
                                // gives 5400 seconds.
                                val total = distribution.sum()
                                // Subjects without any seconds this week are highlighted in red.
                                val isUnplanned = total == 0L
                                // The zero-total case takes priority over striping; otherwise even
                                // indexes (0, 2, …) stay transparent and odd ones get the border
                                // color at 25% alpha.
                                val rowBackground = when {
                                    isUnplanned -> Color(0x1AEF4444)
                                    index % 2 == 0 -> Color.Transparent
                                    else -> borderColor.copy(alpha = 0.25f)
                                }
                                // The first vertical padding is applied before the clip and
                                // background, so it leaves a 3 dp gap between neighbouring row
                                // backgrounds.
                                Row(
                                    modifier = Modifier
                                        .padding(vertical = 3.dp)
                                        .clip(RoundedCornerShape(10.dp))
                                        .background(rowBackground)
                                        .padding(horizontal = 6.dp, vertical = 7.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        subject,
                                        modifier = Modifier.width(126.dp),
                                        color = if (isUnplanned) Color(0xFFF87171) else otherTextColor,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Medium,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1
                                    )
                                    // Each cell shows whole minutes: seconds / 60 is integer
                                    // division, so 119 seconds shows as 1 and anything under 60
                                    // shows as 0. Non-zero cells use the accent color and semibold
                                    // weight; zero cells use a faded text color.
                                    for (seconds in distribution) {
                                        Text(
                                            formatMinutes(seconds / 60),
                                            modifier = Modifier.width(46.dp),
                                            color = if (seconds > 0L) palette.accent else textColor.copy(alpha = 0.45f),
                                            fontSize = 11.sp,
                                            fontWeight = if (seconds > 0L) FontWeight.SemiBold else FontWeight.Normal,
                                            fontFamily = FontFamily.Monospace,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                    // A zero total prints the fixed text "0d" without calling
                                    // formatMinutes, but a positive total under 60 seconds still
                                    // reaches formatMinutes as 0.
                                    Text(
                                        if (total > 0L) {
                                            formatMinutes(total / 60)
                                        } else {
                                            "0d"
                                        },
                                        modifier = Modifier.width(64.dp),
                                        color = if (isUnplanned) Color(0xFFF87171) else otherTextColor,
                                        fontSize = 11.5.sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = FontFamily.Monospace,
                                        textAlign = TextAlign.End
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
