/*
 * Keeps the dashboard's Compose state in step with the repository through an endless polling loop.
 * Each pass stores the pending count. When networkState.value is true and a profile is loaded, it
 * also pushes pending records and refreshes the profile. It then reloads sessions, planner, topics
 * and exams, and, when online, the leaderboard and announcement, and then waits. run only reads
 * networkState, periodState and trackState, and it writes every other holder.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.ExamResult
import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.PlannerItem
import com.dorreno.odakyks.domain.StudySession
import com.dorreno.odakyks.domain.UserProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Refreshes the dashboard state from the repository every 30 seconds.
 */
class DashboardRefreshLoop(
    private val repository: OdakyksRepository,
    private val pendingCount: MutableIntState,
    private val networkState: MutableState<Boolean>,
    private val profileState: MutableState<UserProfile?>,
    private val syncMessageState: MutableState<String?>,
    private val dailyGoalState: MutableIntState,
    private val sessionsState: MutableState<List<StudySession>>,
    private val plannerState: MutableState<List<PlannerItem>>,
    private val topicsState: MutableState<Set<String>>,
    private val examsState: MutableState<List<ExamResult>>,
    private val periodState: MutableState<String>,
    private val trackState: MutableState<String>,
    private val leaderboardState: MutableState<LeaderboardResponse?>,
    private val announcementState: MutableState<Triple<String, String, String>?>
) {

    /**
     * Never returns normally because the loop has no exit: it ends only when the calling coroutine
     * is cancelled or when a repository call throws.
     */
    suspend fun run() {
        while (true) {
            val pending = repository.getPendingCount()
            // pendingCount is re-read after every step that may change it.
            pendingCount.intValue = pending
            // Pending records are pushed only when networkState.value holds, a profile is
            // loaded and at least one record is pending.
            if (networkState.value && profileState.value != null && pendingCount.intValue > 0) {
                val synced = repository.syncPending()
                pendingCount.intValue = repository.getPendingCount()
                // The message is set only when syncPending reports at least one record, so a pass
                // that syncs nothing leaves the previous message in place.
                if (synced > 0) syncMessageState.value = "✓ $synced çevrimdışı kayıt sunucuyla eşitlendi"
            }
            if (networkState.value && profileState.value != null) {
                // If refreshProfile yields null, profileState becomes null, and later passes skip
                // both the sync and this refresh until something else sets a profile.
                profileState.value = withContext(Dispatchers.IO) { repository.refreshProfile() }
                dailyGoalState.intValue = profileState.value?.dailyGoalMin ?: repository.getDailyGoal()
            }
            sessionsState.value = withContext(Dispatchers.IO) { repository.getSessions() }
            // Unlike the reads around it, this call is not wrapped in Dispatchers.IO, so it runs
            // on the caller's dispatcher.
            plannerState.value = repository.getPlanner()
            topicsState.value = withContext(Dispatchers.IO) { repository.getTopics() }
            examsState.value = withContext(Dispatchers.IO) { repository.getExams() }
            pendingCount.intValue = repository.getPendingCount()
            if (networkState.value) {
                // Period and track are captured before switching to IO, so the request uses the
                // values of this moment even if the UI changes them meanwhile.
                val period = periodState.value
                val track = trackState.value
                leaderboardState.value = withContext(Dispatchers.IO) {
                    repository.getLeaderboard(period, track)
                }
                announcementState.value = withContext(Dispatchers.IO) { repository.getAnnouncement() }
            }
            // The wait starts when a pass ends, so the time between passes is 30 seconds plus
            // however long the pass took.
            delay(30_000)
        }
    }
}
