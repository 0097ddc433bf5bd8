package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.ExamResult
import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.PlannerItem
import com.dorreno.odakyks.domain.StudySession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the screen's data from the repository and, when online, the leaderboard. */
class LoadScreenDataCoroutine(
    val repository: OdakyksRepository,
    val pendingCountState: MutableIntState,
    val sessionsState: MutableState<List<StudySession>>,
    val examsState: MutableState<List<ExamResult>>,
    val topicsState: MutableState<Set<String>>,
    val plannerState: MutableState<List<PlannerItem>>,
    val isOnline: MutableState<Boolean>,
    val periodState: MutableState<String>,
    val trackState: MutableState<String>,
    val leaderboardState: MutableState<LeaderboardResponse?>
) : suspend () -> Int {

    /**
     * Steps run one after another, and each IO block finishes before the next begins. If a step
     * throws, the rest are skipped and the exception reaches the caller. Returns the count syncPending
     * gives.
     */
    override suspend fun invoke(): Int {
        val pushed = repository.syncPending()
        pendingCountState.intValue = repository.getPendingCount()
        sessionsState.value = withContext(Dispatchers.IO) { repository.syncSessions() }
        examsState.value = repository.getExams()
        topicsState.value = withContext(Dispatchers.IO) { repository.fetchTopics() }
        plannerState.value = withContext(Dispatchers.IO) { repository.fetchPlanner() }
        if (isOnline.value) {
            // Both values are read before moving to IO, so the leaderboard request uses them as
            // they were at this point.
            val period = periodState.value
            val track = trackState.value
            leaderboardState.value = withContext(Dispatchers.IO) {
                repository.getLeaderboard(period, track)
            }
        }
        return pushed
    }
}
