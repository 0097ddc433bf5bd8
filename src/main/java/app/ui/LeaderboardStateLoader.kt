/*
 * Fetches the leaderboard for the chosen period and track on the IO dispatcher and publishes it
 * into a Compose state. The three states are shared with the screen: load reads two of them and
 * writes the third. Nothing here cancels an earlier load, so whichever call finishes last sets the
 * board.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.dorreno.odakyks.domain.LeaderboardResponse
import app.sync.OdakyksRepository

/**
 * targetState is declared with in-variance, so a state typed for a supertype of
 * LeaderboardResponse can also receive the result.
 */
internal class LeaderboardStateLoader(
    private val repository: OdakyksRepository,
    private val periodState: MutableState<String>,
    private val trackState: MutableState<String>,
    private val targetState: MutableState<in LeaderboardResponse>
) {
    suspend fun load() {
        // Both values are read before switching to IO, so later edits to the states do not change
        // this request.
        val period = periodState.value
        val track = trackState.value
        // If getLeaderboard throws, withContext rethrows it and targetState keeps its previous
        // value.
        val result = withContext(Dispatchers.IO) {
            repository.getLeaderboard(period, track)
        }
        // The result is written back after withContext returns, on the caller's context rather
        // than IO.
        targetState.value = result
    }
}
