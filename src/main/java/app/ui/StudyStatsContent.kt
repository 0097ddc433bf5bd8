/*
 * Renders a study statistics panel as three stacked rounded cards: a countdown header showing the
 * days value, a daily-goal card, and a preview of recent study sessions. All data comes in through
 * parameters, and the composable keeps no state of its own. It only derives display strings: the
 * target in hours and minutes, the rank label and each session's mode label. User actions leave
 * through two callbacks: a tap anywhere on the goal card calls onEditGoal, and the "Tümü →" chip
 * calls onViewAll.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.StudySession
import com.dorreno.odakyks.domain.ModelsKt.formatShort

/**
 * Stateless and recomposed whenever any argument changes. progress is taken as given and is not
 * computed here from todayDurationSec and targetMinutes, so the caller must keep the bar and the
 * time text consistent. Border and text colours come in as separate parameters, while the card,
 * accent, secondary and surface colours are read from the theme object.
 */
@Composable
fun StudyStatsContent(
    colors: AppThemeDef,
    borderColor: Color,
    onEditGoal: () -> Unit,
    days: Long,
    textMain: Color,
    textDim: Color,
    targetMinutes: Int,
    todayDurationSec: Long,
    progress: Float,
    leaderboard: LeaderboardResponse,
    sessions: List<StudySession>,
    onViewAll: () -> Unit,
) {
    val card = colors.card
    val accent = colors.accent

    // Each card repeats the same modifier order: clip first, so the background and any ripple are
    // cut to the 16dp rounded shape, then a border drawn on that same shape, then inner padding
    // last.
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Title and days
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(card)
                .border(1.dp, borderColor, RoundedCornerShape(16.dp))
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Title
            Column {
                // These header strings are fixed literals, so days is the only value on this card
                // that changes. days is printed as given, with no clamping, so zero or a negative
                // number is shown as is.
                Text(
                    "YKS 2027",
                    color = textMain,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    "19 Haziran 2027",
                    color = textDim,
                    fontSize = 11.sp,
                )
            }

            // Days
            Text(
                "$days Gün",
                color = accent,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
            )
        }

        // Daily target card
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(card)
                .border(1.dp, borderColor, RoundedCornerShape(16.dp))
                .clickable { onEditGoal() }
                .padding(16.dp),
        ) {
            // SpaceBetween pushes the title to the left edge and the live-status group to the
            // right edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "Bugünkü Hedef",
                    color = textMain,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )

                // Live status
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Shows the leaderboard's live count as received, with no formatting or
                    // pluralisation.
                    Text(
                        text = "${leaderboard.liveStudyingCount} aktif",
                        color = accent,
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // This chip has no click handler of its own. A tap on it falls through to the
                    // whole card's onEditGoal.
                    Text(
                        "Düzenle",
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(colors.secondary.copy(alpha = 0.14f))
                            .padding(horizontal = 8.dp, vertical = 3.dp),
                        color = colors.secondary,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            Spacer(modifier = Modifier.height(6.dp))

            // Time
            val targetHours = targetMinutes / 60
            // Integer division and remainder split the goal into whole hours and leftover minutes.
            // For example, 90 gives 1 and 30, and 120 gives 2 and 0.
            val targetRemainingMinutes = targetMinutes % 60
            // A whole-hour goal uses the short form. 120 becomes "2 sa", while 90 becomes "1s
            // 30dk", so the two cases produce differently shaped strings.
            val targetDisplay = if (targetRemainingMinutes == 0) "${targetHours} sa" else "${targetHours}s ${targetRemainingMinutes}dk"

            // An exact zero is special-cased to "0 dk" and never reaches formatShort. Any other
            // value, including one below a minute, is formatted by formatShort.
            val todayTimeText = if (todayDurationSec == 0L) "0 dk" else formatShort(todayDurationSec)
            Text(
                "$todayTimeText / $targetDisplay",
                color = textMain,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
            )

            Spacer(modifier = Modifier.height(8.dp))
            // progress is passed as a lambda so the indicator reads it when it draws. The large
            // 99dp corner radius makes both ends fully round at the 8dp height.
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .clip(RoundedCornerShape(99.dp)),
                color = accent,
                trackColor = borderColor,
            )
            Spacer(modifier = Modifier.height(6.dp))

            // Rank
            val rankText = leaderboard.myRank?.let { "#$it" } ?: "—"
            // A null myRank shows a dash in place of a number, and a rank of 3 reads "#3".
            Text(
                "Bugün sıra: $rankText",
                color = textDim,
                fontSize = 12.sp,
            )
        }

        // Çalışma oturumları preview
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(card)
                .border(1.dp, borderColor, RoundedCornerShape(16.dp))
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The count uses the full list size, not the five rows shown below. With 12
                // sessions the header reads "(12)" even though only five rows appear.
                Text(
                    "Ders Geçmişi (${sessions.size})",
                    color = textMain,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // clickable comes after clip and background but before padding. That way the
                // ripple stays inside the rounded chip, and the padded area is also tappable.
                Text(
                    "Tümü →",
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(accent.copy(alpha = 0.14f))
                        .clickable { onViewAll() }
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    color = accent,
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // The empty list gets a placeholder sentence instead of rows, so the card never shows
            // only a header.
            if (sessions.isEmpty()) {
                Text(
                    "Henüz çalışma kaydı yok. Kronometreyi bitirince burada görünür.",
                    color = textDim,
                    fontSize = 12.sp,
                )
            } else {
                // take keeps the first five sessions in the order the caller supplied, or all of
                // them if there are fewer, and applies no sorting here. The mode match uses
                // lowercase(), which ignores the device locale, so "Pomodoro" and "POMODORO" both
                // match. Any unknown or empty mode falls back to the free-study label.
                sessions.take(5).forEach { s ->
                    val modeLabel = when (s.mode.lowercase()) {
                        "pomodoro" -> "Ders/Teneffüs"
                        "exam" -> "Deneme"
                        else -> "Serbest"
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(11.dp))
                            .background(colors.surface.copy(alpha = 0.5f))
                            .padding(horizontal = 10.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) lets the subject column take all width left over after the
                        // duration text. A long subject therefore wraps, rather than pushing the
                        // duration off the right edge.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                s.subject,
                                color = textMain,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Medium,
                            )
                            // Each row joins the session's dayKey and its mode label, showing
                            // dayKey exactly as stored.
                            Text(
                                "${s.dayKey} · $modeLabel",
                                color = textDim,
                                fontSize = 11.sp,
                            )
                        }
                        // Unlike today's total, a zero duration here is not special-cased and goes
                        // straight to formatShort.
                        Text(
                            text = formatShort(s.durationSec),
                            color = accent,
                            fontSize = 12.5.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.Monospace,
                        )
                    }
                }
            }
        }
    }
}
