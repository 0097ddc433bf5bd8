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
import app.sync.StudyRepository
import com.dorreno.odakyks.domain.ExamResult
import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.PlannerItem
import com.dorreno.odakyks.domain.StudySession
import com.dorreno.odakyks.domain.TimerState
import com.dorreno.odakyks.domain.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content for one pager page, chosen by page index 0 to 5; any other index draws nothing. All
 * state holders are kept here so each page reads their current values when invoked.
 */
class TabPagerContent(
    val viewModel: StudyRepository,
    val timerValue: Long,
    val isActive: Boolean,
    val palette: Palette,
    val accent: Color,
    val inverseText: Color,
    val text: Color,
    val timerState: State<TimerState>,
    val timerCounter: MutableLongState,
    val sessions: MutableState<List<StudySession>>,
    val selectedIndex: MutableIntState,
    val leaderboard: MutableState<LeaderboardResponse?>,
    val primaryTimerState: MutableState<Boolean>,
    val secondaryTimerState: MutableState<Boolean>,
    val tertiaryTimerState: MutableState<Boolean>,
    val context: Context,
    val selectedItems: MutableState<Set<String>>,
    val coroutineScope: CoroutineScope,
    val records: MutableState<List<PlannerItem>>,
    val pagerState: PagerState,
    val examRecords: MutableState<List<ExamResult>>,
    val profile: MutableState<UserProfile?>,
    val leaderboardCategory: MutableState<String>,
    val leaderboardScope: MutableState<String>,
    val leaderboardLoading: MutableState<Boolean>
) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(page: Int) {
        // 14 dp at the sides and top; the 82 dp at the bottom keeps the content clear of the
        // floating bar.
        Box(modifier = Modifier.fillMaxSize().padding(horizontal = 14.dp).padding(top = 14.dp, bottom = 82.dp)) {
            when (page) {
                0 -> {
                    val onTick = remember { { timerCounter.longValue } }
                    // The focus panel, the goal dialog and the history flags are set by the
                    // three actions in this order.
                    val onFirst = remember { StateToggleLambda(7, primaryTimerState as MutableState<Any?>) }
                    val onSecond = remember { StateToggleLambda(8, secondaryTimerState as MutableState<Any?>) }
                    val onThird = remember { StateToggleLambda(9, tertiaryTimerState as MutableState<Any?>) }
                    TimerPanel(
                        timerState.value, onTick, sessions.value, selectedIndex.intValue, leaderboard.value!!,
                        StudyRepository.todayKey(), timerValue, isActive, palette, accent, inverseText, text,
                        onFirst, onSecond, onThird, StudyTimerActionSender(context),
                    )
                }
                1 -> {
                    TopicsPage(
                        selectedItems.value, palette, accent, inverseText, text,
                        toggleKeyAction(coroutineScope, selectedItems, viewModel),
                    )
                }
                2 -> {
                    PlannerPage(
                        records.value, palette, accent, inverseText, text,
                        addPlannerItemAction(coroutineScope, records, viewModel),
                        togglePlannerItemDoneAction(coroutineScope, records, viewModel),
                        removePlannerItemAction(coroutineScope, records, viewModel),
                        ConfigUpdateLambda(context, coroutineScope, pagerState),
                    )
                }
                3 -> {
                    // signedIn is true exactly when profile holds a non-null UserProfile.
                    val signedIn = profile.value != null
                    ExamAnalysisScreen(
                        examRecords.value, signedIn, profile.value?.id, palette, accent, inverseText, text,
                        { items, label -> LoadScheduleSuspendLambda(items, label, viewModel, examRecords) },
                        { subject, period, type, count, items -> SubmitSuspendLambda(subject, period, type, count, items, viewModel, examRecords) },
                        { id -> DeleteExamAction(id, viewModel, examRecords) },
                    )
                }
                4 -> {
                    val track = profile.value?.track ?: "SAY"
                    StatsPage(sessions.value, records.value, selectedIndex.intValue, track, palette, accent, inverseText, text)
                }
                5 -> {
                    LeaderboardPanel(
                        leaderboard.value!!, leaderboardCategory.value, leaderboardScope.value, leaderboardLoading.value,
                        profile.value?.id, palette, accent, inverseText, text,
                        { leaderboardCategory.value = it },
                        { leaderboardScope.value = it },
                        { coroutineScope.launch { loadLeaderboard(viewModel, leaderboardCategory, leaderboardScope, leaderboard) } },
                    )
                }
                // Unknown page indexes draw nothing.
                else -> {}
            }
        }
    }
}
