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

/** Loads the screen's data from the repository and, when enabled, the leaderboard. */
class LoadScreenDataCoroutine(
    val repository: OdakyksRepository,
    val savedIndex: MutableIntState,
    val currentState: MutableState<List<StudySession>>,
    val resumeLabel: MutableState<List<ExamResult>>,
    val progressTracker: MutableState<Set<String>>,
    val topicsState: MutableState<List<PlannerItem>>,
    val shouldRefresh: MutableState<Boolean>,
    val completedState: MutableState<String>,
    val statsState: MutableState<String>,
    val leaderboardState: MutableState<LeaderboardResponse?>
) : suspend () -> Int {

    /**
     * Steps run one after another, and each IO block finishes before the next begins. If a step
     * throws, the rest are skipped and the exception reaches the caller. Returns the profile fetch
     * result.
     */
    override suspend fun invoke(): Int {
        val count = repository.syncPending()
        savedIndex.intValue = repository.getPendingCount()
        currentState.value = withContext(Dispatchers.IO) { repository.syncSessions() }
        resumeLabel.value = repository.getExams()
        progressTracker.value = withContext(Dispatchers.IO) { repository.fetchTopics() }
        topicsState.value = withContext(Dispatchers.IO) { repository.fetchPlanner() }
        if (shouldRefresh.value) {
            // Both values are read before moving to IO, so the leaderboard request uses them as
            // they were at this point.
            val first = completedState.value
            val second = statsState.value
            leaderboardState.value = withContext(Dispatchers.IO) {
                repository.getLeaderboard(first, second)
            }
        }
        return count
    }
}
