package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.dorreno.odakyks.domain.LeaderboardResponse
import app.sync.OdakyksRepository

internal class LeaderboardLoader2(
    private val repository: OdakyksRepository,
    private val nameState: MutableState<String>,
    private val categoryState: MutableState<String>,
    private val targetState: MutableState<in LeaderboardResponse>
) {
    suspend fun load() {
        // Both values are read before switching to IO, so later edits to the states do not change
        // this request.
        val name = nameState.value
        val category = categoryState.value
        val result = withContext(Dispatchers.IO) {
            repository.getLeaderboard(name, category)
        }
        val target = targetState
        // The result is written back after withContext returns, on the caller's context rather
        // than IO.
        target.value = result
    }
}
