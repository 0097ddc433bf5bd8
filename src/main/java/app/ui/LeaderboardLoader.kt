/*
 * Loads the leaderboard for the current period and track on the IO dispatcher and stores the
 * response in the target state.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.sync.LeaderboardFetch
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.LeaderboardResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadLeaderboard(
    repository: OdakyksRepository,
    periodState: MutableState<String>,
    trackState: MutableState<String>,
    targetState: MutableState<in LeaderboardResponse>,
) {
    // Both values are read before the dispatcher switch, which fixes this request's parameters.
    // Later edits take effect only on another call.
    val period = periodState.value
    val track = trackState.value
    // The fetch runs on the IO dispatcher.
    val response = withContext(Dispatchers.IO) {
        LeaderboardFetch(repository, period, track)()
    }
    targetState.value = response
}
