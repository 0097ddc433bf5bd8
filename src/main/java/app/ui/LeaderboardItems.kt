/*
 * Adds the leaderboard to a lazy list. It emits two header items, then either one empty-state item
 * or one row per entry. No state lives here: period, track and response come from the caller. The
 * chips and the refresh button only report a choice through onPeriodChange, onTrackChange or
 * onRefresh, so the board changes only when the caller reloads the response and passes it back in.
 * The current user's row is found by comparing each entry's userId with currentUserId.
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
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.ModelsKt.formatShort

/**
 * The leaderboard page: period and track chips, refresh, the live count and my rank, then the board
 * in the server's order. Offline, signed out or with an empty board it shows the empty state.
 */
fun LazyListScope.leaderboardItems(
    isOnline: Boolean,
    response: LeaderboardResponse,
    theme: AppThemeDef,
    track: String,
    textSoft: Color,
    onTrackChange: (String) -> Unit,
    textMain: Color,
    onRefresh: () -> Unit,
    period: String,
    onPeriodChange: (String) -> Unit,
    currentUserId: String?,
    line: Color,
) {
    // This header item is always emitted, even in the empty state, so the period chips and refresh
    // stay reachable offline or signed out.
    item {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The key is compared with period and passed to onPeriodChange, while the label is
            // only shown. A period equal to neither key leaves both chips unselected.
            listOf("daily" to "Günlük", "weekly" to "Haftalık").forEach { (key, label) ->
                FilterChip(selected = period == key, onClick = { onPeriodChange(key) }, label = { Text(label) })
            }
            // A null myRank shows a dash, and a rank of 7 shows "#7". The weight(1f) gives this
            // text the space between the chips and the button.
            Text(
                "${response.liveStudyingCount} aktif · Sıran: ${response.myRank?.let { "#$it" } ?: "—"}",
                modifier = Modifier.weight(1f),
                color = theme.accent,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            TextButton(onClick = onRefresh) { Text("Yenile", color = theme.accent) }
        }
    }
    item {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Selection compares track with the key, not the label. So the "SOZ" key drives the
            // chip that reads "SÖZ".
            listOf("ALL" to "Tümü", "SAY" to "SAY", "EA" to "EA", "SOZ" to "SÖZ", "DIL" to "DİL").forEach { (key, label) ->
                FilterChip(selected = track == key, onClick = { onTrackChange(key) }, label = { Text(label) })
            }
        }
    }
    // Any one of the three conditions leads to the empty state, so a signed-out user sees no board
    // even when the response has items. The return skips the row items.
    if (!isOnline || currentUserId == null || response.items.isEmpty()) {
        item { ListItemLambda(1, textMain, textSoft, theme) }
        return
    }
    // Rows get no key, so the list tracks them by position. Every row whose userId equals
    // currentUserId is highlighted, and currentUserId is non-null here because of the check above.
    items(response.items) { row ->
        val mine = row.userId == currentUserId
        // The clip comes before the background so the tint follows the rounded corners. The border
        // reuses the same 14dp shape.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(if (mine) theme.accent.copy(alpha = 0.16f) else theme.card)
                .border(1.dp, if (mine) theme.accent else line, RoundedCornerShape(14.dp))
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("#${row.rank}", color = if (mine) theme.accent else textSoft, fontWeight = FontWeight.Bold)
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    if (mine) "${row.displayName} (Sen)" else row.displayName,
                    color = textMain,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // A null liveSubject falls back to "çalışıyor". A live row with subject "Fizik"
                // gets " · ● Fizik", and a row that is not live gets no suffix.
                val live = if (row.isLive) " · ● ${row.liveSubject ?: "çalışıyor"}" else ""
                Text("@${row.username} · ${row.track}$live", color = textSoft, fontSize = 11.5.sp)
            }
            // totalSec goes through formatShort. The monospace font keeps the digits aligned from
            // row to row.
            Text(formatShort(row.totalSec), color = theme.accent, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Monospace)
        }
    }
}
