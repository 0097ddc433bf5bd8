/*
 * Composable callback object that forwards its constructor values to TimerPanel under different
 * parameter names. sessions becomes snapshot, count becomes elapsedSeconds, title and duration
 * become the hero title and subtitle, flag becomes showStatusBadge, elapsed becomes
 * breakDurationMillis, and content becomes onActionButton. The class is private, so only this file
 * can create it, and it computes nothing itself.
 */
package app.ui

import androidx.compose.runtime.Composable
import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.TimerState

private class TimerScreenContent(
    private val state: TimerState,
    private val onStart: () -> Unit,
    private val sessions: List<Any>,
    private val count: Int,
    private val leaderboard: LeaderboardResponse,
    private val title: String,
    private val duration: Long,
    private val flag: Boolean,
    private val colors: AppThemeDef,
    private val startTime: Long,
    private val endTime: Long,
    private val elapsed: Long,
    private val onPause: () -> Unit,
    private val onResume: () -> Unit,
    private val onStop: () -> Unit,
    private val content: StudyTimerActionSender,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // Every call passes the same fixed values, so new timer data needs a new instance.
        TimerPanel(
            state = state,
            snapshot = sessions,
            elapsedSeconds = count,
            leaderboard = leaderboard,
            heroTitle = title,
            heroSubtitle = duration,
            showStatusBadge = flag,
            colors = colors,
            startTime = startTime,
            endTime = endTime,
            breakDurationMillis = elapsed,
            onStart = onStart,
            onPause = onPause,
            onResume = onResume,
            onStop = onStop,
            onActionButton = content,
        )
    }
}
