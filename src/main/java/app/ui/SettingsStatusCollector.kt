/*
 * Keeps a dashboard refresh running only while a lifecycle owner is at least STARTED. The
 * collector holds the repository and every UI state holder, and on each start passes them all to a
 * new DashboardRefreshLoop. It must be invoked from a coroutine, and the call stays suspended for
 * as long as the owner's lifecycle is alive.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.ExamResult
import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.PlannerItem
import com.dorreno.odakyks.domain.StudySession
import com.dorreno.odakyks.domain.UserProfile

/**
 * Runs the status collection block while the owner's lifecycle is started.
 */
internal class SettingsStatusCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val repository: OdakyksRepository,
    private val pendingSyncCount: MutableIntState,
    private val online: MutableState<Boolean>,
    private val profile: MutableState<UserProfile?>,
    private val message: MutableState<String?>,
    private val dailyGoal: MutableIntState,
    private val sessions: MutableState<List<StudySession>>,
    private val schedule: MutableState<List<PlannerItem>>,
    private val statusState: MutableState<Set<String>>,
    private val flagState: MutableState<List<ExamResult>>,
    private val errorState: MutableState<String>,
    private val titleState: MutableState<String>,
    private val leaderboard: MutableState<LeaderboardResponse?>,
    private val analysis: MutableState<Triple<String, String, String>?>,
) {
    /**
     * Restarts the collection block each time the lifecycle reaches STARTED.
     */
    suspend operator fun invoke() {
        // repeatOnLifecycle starts the block each time the lifecycle reaches STARTED and cancels
        // it when the lifecycle drops below STARTED. It returns only once the lifecycle is
        // DESTROYED, so invoke does not return while the owner lives.
        lifecycleOwner.lifecycle.repeatOnLifecycle(
            Lifecycle.State.STARTED,
        ) {
            // A new loop object is built on each start, so none of its own state carries over a
            // stop and restart. It receives the same state holders each time, so values set before
            // a stop are still visible after the restart.
            DashboardRefreshLoop(
                repository,
                pendingSyncCount,
                online,
                profile,
                message,
                dailyGoal,
                sessions,
                schedule,
                statusState,
                flagState,
                errorState,
                titleState,
                leaderboard,
                analysis,
            ).run()
        }
    }
}
