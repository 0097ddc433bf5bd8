package app.ui

import android.content.Context
import androidx.compose.foundation.layout.FillElement
import app.sync.StudyRepository
import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.TimerState
import com.dorreno.odakyks.domain.UserProfile
import kotlin.jvm.internal.Lambda

/**
 * Content for one pager page, chosen by page index 0 to 5; any other index draws nothing. All
 * state holders are kept here so each page reads their current values when invoked.
 */
class TabPagerContent(
    val viewModel: StudyRepository,
    val timerValue: Long,
    val isActive: Boolean,
    val palette: Palette,
    val accent: Long,
    val inverseText: Long,
    val text: Long,
    val timerState: E.a1_2<*>,
    val timerCounter: E.k0_2,
    val sessions: E.e0_2<*>,
    val selectedIndex: E.j0_2,
    val leaderboard: E.e0_2<*>,
    val primaryTimerState: E.e0_2<*>,
    val secondaryTimerState: E.e0_2<*>,
    val tertiaryTimerState: E.e0_2<*>,
    val context: Context,
    val selectedItems: E.e0_2<*>,
    val coroutineScope: v2.z_2,
    val records: E.e0_2<*>,
    val pagerState: u.z_2,
    val examRecords: E.e0_2<*>,
    val profile: E.e0_2<*>,
    val leaderboardCategory: E.e0_2<*>,
    val leaderboardScope: E.e0_2<*>,
    val leaderboardLoading: E.e0_2<*>
) : Lambda<Unit>(4), Function4<u.t_2, Int, E.r_2, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(pagerScope: u.t_2, page: Int, composer: E.r_2, changed: Int) {
        val fill: FillElement = androidx.compose.foundation.layout.c_2.c
        val spacing = 14f
        val boxModifier: Q.l_2 = androidx.compose.foundation.layout.b_2.j(
            androidx.compose.foundation.layout.b_2.i(fill, spacing, 0.0f, 2),
            0.0f, spacing, 0.0f, 82f, 5
        )
        composer.Z(733328855)
        val measurePolicy: j0.F_2 = r.n_2.c(Q.a_2.j, false, composer)
        composer.Z(-1323940314)
        val compositeKeyHash = composer.P_3
        val localMap: E.q0_2 = composer.p()
        val nodeFactory: l0.n_2 = l0.i_2.b
        val skippableContent: M.c_2 = j0.U_2.i(boxModifier)
        // When composer.a is not an E.d_2, this throws after calling E.t_2.G(), and nothing below
        // runs.
        if (composer.a !is E.d_2) {
            E.t_2.G()
            throw NullPointerException()
        }
        composer.c0()
        // Only the composer.O_3 path passes nodeFactory; the other path calls o0() instead.
        if (composer.O_3) {
            composer.o(nodeFactory)
        } else {
            composer.o0()
        }
        E.t_2.T(composer, measurePolicy, l0.i_2.e)
        E.t_2.T(composer, localMap, l0.i_2.d)
        val setKeyHash: l0.h_2 = l0.i_2.f
        // The key hash is written only when composer.O_3 is set or the stored value differs from
        // compositeKeyHash, so an unchanged hash is not written again.
        if (composer.O_3 || composer.P() != compositeKeyHash) {
            A.m_2.p(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
        }
        A.m_2.q(0, skippableContent, E.H0(composer), composer, 2058660585)
        val empty: E.Z_2 = E.l_2.a
        // Every branch, including else, calls composer.Z with its own constant and ends with
        // composer.t(false). A new branch must keep that pairing and use a distinct constant.
        when (page) {
            0 -> {
                composer.Z(1837647508)
                val state = timerState.value as TimerState?
                composer.Z(1837649791)
                var tickAction = composer.P()
                // The action is built and stored with l0 only when composer.P() returns the empty
                // marker. Otherwise the stored object is cast and reused.
                if (tickAction == empty) {
                    tickAction = o.p_2(timerCounter, 8)
                    composer.l0(tickAction)
                }
                // The cast expects the stored slot value to be a () -> Unit. Any other type there
                // throws ClassCastException.
                val onTick = tickAction as () -> Unit
                composer.t(false)
                val sessionList = sessions.value as List<*>
                val index = selectedIndex.g()
                val leaderboardValue = leaderboard.value as LeaderboardResponse?
                val today = StudyRepository.todayKey()
                composer.Z(1837664072)
                var firstAction = composer.P()
                if (firstAction == empty) {
                    // Variants 7, 8 and 9 of ActionLambda pair with the primary, secondary and
                    // tertiary timer states. The three slots must stay in this order.
                    firstAction = ActionLambda(primaryTimerState, 7)
                    composer.l0(firstAction)
                }
                val onFirst = firstAction as () -> Unit
                var secondAction = A.m_2.d(composer, false, 1837666570)
                if (secondAction == empty) {
                    secondAction = ActionLambda(secondaryTimerState, 8)
                    composer.l0(secondAction)
                }
                val onSecond = secondAction as () -> Unit
                var thirdAction = A.m_2.d(composer, false, 1837669228)
                if (thirdAction == empty) {
                    thirdAction = ActionLambda(tertiaryTimerState, 9)
                    composer.l0(thirdAction)
                }
                val onThird = thirdAction as () -> Unit
                composer.t(false)
                val sender = StudyTimerActionSender(context)
                // If both $stable values are 0, flags is exactly 0x180230.
                val flags = 0x180230 or TimerState.`$stable` or (LeaderboardResponse.`$stable` shl 12)
                TimerPanel(
                    state, onTick, sessionList, index, leaderboardValue, today, timerValue, isActive,
                    palette, accent, inverseText, text, onFirst, onSecond, onThird, sender, composer, flags, 28032
                )
                composer.t(false)
            }
            1 -> {
                composer.Z(1837677366)
                n.s_2.e(
                    selectedItems.value as Set<*>, palette, accent, inverseText, text,
                    StateToggleLambda(coroutineScope, selectedItems, viewModel, 0), composer, 8
                )
                composer.t(false)
            }
            2 -> {
                composer.Z(1837700351)
                n.s_2.c(
                    records.value as List<*>, palette, accent, inverseText, text,
                    StateToggleLambda(coroutineScope, records, viewModel, 1),
                    StateToggleLambda(coroutineScope, records, viewModel, 2),
                    StateToggleLambda(coroutineScope, records, viewModel, 3),
                    PagerContextAction(context, coroutineScope, pagerState), composer, 8
                )
                composer.t(false)
            }
            3 -> {
                composer.Z(1837753800)
                val recordList = examRecords.value as List<*>
                // signedIn is true exactly when profile holds a non-null UserProfile.
                val signedIn = (profile.value as UserProfile?) != null
                val currentProfile = profile.value as UserProfile?
                ExamAnalysisScreen(
                    recordList, signedIn, currentProfile?.id, palette, accent, inverseText, text,
                    SubmitSuspendLambda(viewModel, examRecords, null),
                    ExamRecordSuspendLambda(viewModel, examRecords, null), composer, 150994952
                )
                composer.t(false)
            }
            4 -> {
                composer.Z(1837789165)
                val sessionList = sessions.value as List<*>
                val recordList = records.value as List<*>
                val index = selectedIndex.g()
                val currentProfile = profile.value as UserProfile?
                val track = currentProfile?.track ?: "SAY"
                n.b0_2.g(sessionList, recordList, index, track, palette, accent, inverseText, text, composer, 72)
                composer.t(false)
            }
            5 -> {
                composer.Z(1837808864)
                val leaderboardValue = leaderboard.value as LeaderboardResponse?
                val category = leaderboardCategory.value as String?
                val scopeKey = leaderboardScope.value as String?
                val loading = isLeaderboardLoading(leaderboardLoading)
                val currentProfile = profile.value as UserProfile?
                val profileId = currentProfile?.id
                composer.Z(1837820770)
                var categorySetter = composer.P()
                if (categorySetter == empty) {
                    categorySetter = m0.O_2(leaderboardCategory, 12)
                    composer.l0(categorySetter)
                }
                // Both setters follow the same empty-marker check as the page 0 actions. A wrong
                // stored type fails at this cast.
                val onCategoryChange = categorySetter as (String) -> Unit
                var scopeSetter = A.m_2.d(composer, false, 1837821889)
                if (scopeSetter == empty) {
                    scopeSetter = m0.O_2(leaderboardScope, 13)
                    composer.l0(scopeSetter)
                }
                val onScopeChange = scopeSetter as (String) -> Unit
                composer.t(false)
                LeaderboardSection(
                    leaderboardValue, category, scopeKey, loading, profileId, palette, accent, inverseText, text,
                    onCategoryChange, onScopeChange,
                    N.a_2(coroutineScope, leaderboardLoading, viewModel, leaderboardCategory, leaderboardScope, leaderboard, 2),
                    composer, LeaderboardResponse.`$stable` or 0x30000000, 6
                )
                composer.t(false)
            }
            else -> {
                // Unknown page indexes only call Z and t(false), with no content.
                composer.Z(1138132369)
                composer.t(false)
            }
        }
        A.m_2.s(composer, false, true, false, false)
    }
}
