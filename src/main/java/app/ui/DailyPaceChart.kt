/*
 * Draws a card with one bar per day comparing studied seconds against the daily goal. invoke is a
 * composable extension on LazyItemScope, so the chart is emitted as one item of a lazy list. Each
 * bar is scaled against a shared maximum, coloured with the accent when the day meets the goal,
 * and labelled with its formatted duration; the day whose label matches today gets the accent and
 * bold weight. The header shows the goal in minutes or whole hours.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.CurriculumCatalog
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The parameters are kept as properties so invoke can read them; dailySeconds holds one entry per
 * bar, in display order.
 */
class DailyPaceChart(
    val dailyGoalMinutes: Int,
    val dailySeconds: List<Long>,
    val colors: AppThemeDef,
    val barBackground: Color,
    val titleColor: Color,
    val dayLabels: List<String>,
    val today: LocalDate,
    val formatter: DateTimeFormatter,
    val inactiveColor: Color
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Goals under 30 are raised to 30 before scaling: 120 gives 7200 and 10 gives 1800.
        // dailySeconds values must use the same unit, since they are compared directly with this.
        val goalSeconds = dailyGoalMinutes.coerceAtLeast(30) * 60L
        // Bars are scaled to the largest day, the goal or one hour, whichever is biggest.
        val maxValue = maxOf(dailySeconds.maxOrNull() ?: 0L, goalSeconds, 60 * 60L)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(colors.card)
                .border(1.dp, barBackground, RoundedCornerShape(20.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Günlük Tempo Grafiği", color = titleColor, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                // Integer division drops leftover minutes, so a goal of 90 reads "1 sa/gün".
                // A goal under an hour reads in minutes, e.g. "45 dk/gün".
                Text("Hedef: ${if (dailyGoalMinutes < 60) "$dailyGoalMinutes dk" else "${dailyGoalMinutes / 60} sa"}/gün", color = colors.accent, fontSize = 11.5.sp, fontWeight = FontWeight.Medium)
            }
            // The plot row has a fixed 132dp height, and bottom alignment lines every column up
            // along its bottom edge.
            Row(
                modifier = Modifier.fillMaxWidth().height(132.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                // dayLabels and CurriculumCatalog.dayShort are read by the same index, so both
                // must be at least as long as dailySeconds. An empty list draws no bars.
                dailySeconds.forEachIndexed { index, value ->
                    val fraction = (value.toFloat() / maxValue).coerceIn(0f, 1f)
                    // Meeting the goal exactly counts as reaching it.
                    val aboveGoal = value >= goalSeconds
                    // Today is found by comparing strings, so dayLabels must be formatted with
                    // this same formatter.
                    val isToday = dayLabels[index] == today.format(formatter)
                    // weight(1f) gives every day the same width, and Arrangement.Bottom stacks the
                    // value text, track and day name from the bottom.
                    Column(
                        modifier = Modifier.weight(1f).fillMaxHeight(),
                        verticalArrangement = Arrangement.Bottom,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Days with no time get an empty label rather than a zero duration.
                        Text(text = value.takeIf { it > 0 }?.let { formatDurationShort(it) }.orEmpty(), color = if (aboveGoal) colors.accent else inactiveColor, fontSize = 9.5.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                        Spacer(modifier = Modifier.height(4.dp))
                        // The track takes 72% of the incoming height, about 95dp of the 132dp row,
                        // leaving room for the two labels and spacers.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(0.72f)
                                .fillMaxHeight(0.72f)
                                .clip(RoundedCornerShape(8.dp))
                                .background(barBackground.copy(alpha = 0.45f)),
                            contentAlignment = Alignment.BottomCenter
                        ) {
                            // Worked example: a 120-minute goal is 7200s and the largest day
                            // 3600s, so maxValue is 7200; a 1800s day fills 0.25 of the track,
                            // while a 300s day (about 0.04) is raised to the 0.08 floor so it
                            // stays visible. A zero day draws no fill.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .fillMaxHeight(fraction.coerceAtLeast(0.08f).takeIf { value > 0 } ?: 0f)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(if (aboveGoal) colors.accent else inactiveColor.copy(alpha = 0.72f))
                            )
                        }
                        Spacer(modifier = Modifier.height(5.dp))
                        // Today uses the accent for its name; every other day, including those
                        // above goal, uses inactiveColor.
                        val dayColor = colors.accent.takeIf { isToday } ?: inactiveColor
                        // Short day names come from CurriculumCatalog.dayShort by position, not
                        // from the date, so the first value is labelled with its first entry.
                        Text(text = CurriculumCatalog.dayShort[index], color = dayColor, fontSize = 11.sp, fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal)
                    }
                }
            }
        }
    }
}
