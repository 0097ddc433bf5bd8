/*
 * Draws one pager page, chosen by index, inside a box padded for the floating bar. The class holds
 * the app's shared state holders. Each page gets their current values plus callbacks that write
 * back to them, many through coroutineScope and the repository. Pages 0 and 5 read
 * leaderboard.value with !!, so a leaderboard must be loaded before either renders or the read
 * throws.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.ExamResult
import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.PlannerItem
import com.dorreno.odakyks.domain.StudySession
import com.dorreno.odakyks.domain.TimerState
import com.dorreno.odakyks.domain.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TabPagerContent(
    val repository: OdakyksRepository,
    val daysLeft: Long,
    val wide: Boolean,
    val palette: AppThemeDef,
    val textMain: Color,
    val textSoft: Color,
    val lineColor: Color,
    val timerState: State<TimerState>,
    val clock: MutableLongState,
    val sessions: MutableState<List<StudySession>>,
    val dailyGoal: MutableIntState,
    val leaderboard: MutableState<LeaderboardResponse?>,
    val showFocusPanel: MutableState<Boolean>,
    val showGoalDialog: MutableState<Boolean>,
    val showHistory: MutableState<Boolean>,
    val context: Context,
    val completedTopics: MutableState<Set<String>>,
    val coroutineScope: CoroutineScope,
    val schedule: MutableState<List<PlannerItem>>,
    val pagerState: PagerState,
    val exams: MutableState<List<ExamResult>>,
    val profile: MutableState<UserProfile?>,
    val leaderboardPeriod: MutableState<String>,
    val leaderboardTrack: MutableState<String>,
    val online: MutableState<Boolean>
) {

    /**
     * The suppression covers the casts of the Boolean flags to MutableState<Any?> that
     * StateToggleLambda takes.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(page: Int) {
        // 14 dp at the sides and top; the 82 dp at the bottom keeps the content clear of the
        // floating bar.
        Box(modifier = Modifier.fillMaxSize().padding(horizontal = 14.dp).padding(top = 14.dp, bottom = 82.dp)) {
            when (page) {
                0 -> {
                    // The remembered lambda reads clock.longValue only when TimerPanel calls it,
                    // so this page does not read the clock during its own composition.
                    val now = remember { { clock.longValue } }
                    // The focus panel, the goal dialog and the history flags are set by the
                    // three actions in this order.
                    val onToggleFocus = remember { StateToggleLambda(7, showFocusPanel as MutableState<Any?>) }
                    val onEditGoal = remember { StateToggleLambda(8, showGoalDialog as MutableState<Any?>) }
                    val onOpenHistory = remember { StateToggleLambda(9, showHistory as MutableState<Any?>) }
                    // todayKey is fetched fresh on each composition, and a null leaderboard throws
                    // here.
                    TimerPanel(
                        timerState.value, now, sessions.value, dailyGoal.intValue, leaderboard.value!!,
                        OdakyksRepository.todayKey(), daysLeft, wide, palette, textMain, textSoft, lineColor,
                        onToggleFocus, onEditGoal, onOpenHistory, StudyTimerActionSender(context),
                    )
                }
                1 -> {
                    // Unlike page 0, the toggle action is not remembered, so a new one is built on
                    // each recomposition.
                    TopicsPage(
                        completedTopics.value, palette, textMain, textSoft, lineColor,
                        toggleKeyAction(coroutineScope, completedTopics, repository),
                    )
                }
                2 -> {
                    // The add, toggle-done and remove actions all share the same scope, schedule
                    // state and repository.
                    PlannerPage(
                        schedule.value, palette, textMain, textSoft, lineColor,
                        addPlannerItemAction(coroutineScope, schedule, repository),
                        togglePlannerItemDoneAction(coroutineScope, schedule, repository),
                        removePlannerItemAction(coroutineScope, schedule, repository),
                        ConfigUpdateLambda(context, coroutineScope, pagerState),
                    )
                }
                3 -> {
                    // Signed-in status depends only on whether a profile is loaded, and the
                    // profile id passed below is null otherwise.
                    val signedIn = profile.value != null
                    // The import, submit and delete callbacks each forward to the repository
                    // together with the exams state.
                    ExamAnalysisScreen(
                        exams.value, signedIn, profile.value?.id, palette, textMain, textSoft, lineColor,
                        { items, label -> pushExamImport(items, label, repository, exams) },
                        { subject, period, type, count, items -> SubmitSuspendLambda(subject, period, type, count, items, repository, exams) },
                        { id -> DeleteExamAction(id, repository, exams) },
                    )
                }
                4 -> {
                    // "SAY" is used when there is no profile or the profile's track is null.
                    val track = profile.value?.track ?: "SAY"
                    StatsPage(sessions.value, schedule.value, dailyGoal.intValue, track, palette, textMain, textSoft, lineColor)
                }
                5 -> {
                    // The period and track callbacks only set state. The last callback launches
                    // loadLeaderboard, which receives the period and track holders along with the
                    // leaderboard state.
                    LeaderboardPanel(
                        leaderboard.value!!, leaderboardPeriod.value, leaderboardTrack.value, online.value,
                        profile.value?.id, palette, textMain, textSoft, lineColor,
                        { leaderboardPeriod.value = it },
                        { leaderboardTrack.value = it },
                        { coroutineScope.launch { loadLeaderboard(repository, leaderboardPeriod, leaderboardTrack, leaderboard) } },
                    )
                }
                // Unknown page indexes draw nothing.
                else -> {}
            }
        }
    }
}
