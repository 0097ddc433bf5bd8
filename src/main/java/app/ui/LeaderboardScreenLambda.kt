package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.dorreno.odakyks.domain.LeaderboardResponse

/**
 * Holds every argument LeaderboardPanel needs so the section can be passed around as a plain
 * composable object and drawn later through invoke().
 */
class LeaderboardScreenLambda(
    val response: LeaderboardResponse,
    val period: String,
    val track: String,
    val isOnline: Boolean,
    val currentUserId: String,
    val theme: AppThemeDef,
    val textMain: Color,
    val textSoft: Color,
    val line: Color,
    val onPeriodChange: (String) -> Unit,
    val onTrackChange: (String) -> Unit,
    val onRefresh: () -> Unit
) {
    @Composable
    operator fun invoke() {
        LeaderboardPanel(
            response,
            period,
            track,
            isOnline,
            currentUserId,
            theme,
            textMain,
            textSoft,
            line,
            onPeriodChange,
            onTrackChange,
            onRefresh
        )

    }

}
