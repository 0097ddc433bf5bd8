/*
 * Draws the dashboard body in one of three modes picked from shared state, with a floating bottom
 * bar drawn over whichever mode is shown. The modes are a session history list, the account
 * screen, or status banners above a horizontal tab pager. DashboardContent owns none of the state
 * it reads: every holder comes from the caller. Reading .value during composition makes this
 * recompose when a holder changes, and writes such as closing the history or dismissing a notice
 * flow back to the caller. dismissNotice stores each dismissed announcement id in the repository's
 * shared preferences.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.ExamResult
import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.PlannerItem
import com.dorreno.odakyks.domain.StudySession
import com.dorreno.odakyks.domain.TimerState
import com.dorreno.odakyks.domain.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Holds only references. The MutableState holders are shared with the caller, while daysLeft and
 * wide are plain values fixed at construction, so changing them takes a new instance. invoke reads
 * the holders on each composition, so the class itself keeps no UI state between frames.
 */
class DashboardContent(
    val palette: AppThemeDef,
    val showHistory: MutableState<Boolean>,
    val textMain: Color,
    val textSoft: Color,
    val line: Color,
    val sessions: MutableState<List<StudySession>>,
    val showProfile: MutableState<Boolean>,
    val userProfile: MutableState<UserProfile?>,
    val isOnline: MutableState<Boolean>,
    val pendingCount: MutableIntState,
    val alarmMode: MutableState<String>,
    val repository: OdakyksRepository,
    val context: Context,
    val exams: MutableState<List<ExamResult>>,
    val topics: MutableState<Set<String>>,
    val planner: MutableState<List<PlannerItem>>,
    val leaderboardPeriod: MutableState<String>,
    val leaderboardTrack: MutableState<String>,
    val leaderboard: MutableState<LeaderboardResponse?>,
    val dailyGoal: MutableIntState,
    val scope: CoroutineScope,
    val pagerState: PagerState,
    val statusMessage: MutableState<String?>,
    // Dismissable notice: id, title, message
    val announcement: MutableState<Triple<String, String, String>?>,
    val daysLeft: Long,
    val wide: Boolean,
    val timerState: State<TimerState>,
    val now: MutableLongState,
    val focusMode: MutableState<Boolean>,
    val showGoalDialog: MutableState<Boolean>
) {

    /**
     * The opt-in covers the experimental foundation API used by HorizontalPager and
     * beyondViewportPageCount below.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // Only the top inset from padding is applied. The bottom of the screen is handled by the
        // history column's fixed bottom padding and by the bar's own navigationBarsPadding. The
        // Box lets the bar below overlap the content.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = padding.calculateTopPadding())
        ) {
            // The checks run in order: showHistory wins even when showProfile is also true, and
            // the pager is composed only when both are false. While either flag is set the pager
            // leaves composition, but pagerState survives because it is owned outside.
            if (showHistory.value) {
                // The 78 dp bottom padding clears the bar. The bar is 54 dp high plus 10 dp
                // vertical padding above and below, which is 74 dp, and the extra 4 dp is a small
                // gap so the last history rows are not hidden behind it.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 14.dp, vertical = 10.dp)
                        .padding(bottom = 78.dp)
                ) {
                    // SpaceBetween pushes the title to the start and the close button to the end
                    // of the row.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("Ders Geçmişi", color = textMain, fontSize = 18.sp, fontWeight = FontWeight.Black)
                        // remember keeps the same lambda instance across recompositions, so
                        // TextButton does not receive a new onClick each time. The lambda captures
                        // the stable showHistory holder, so it never needs to be rebuilt.
                        TextButton(onClick = remember { { showHistory.value = false } }) {
                            DialogButtonContent.closeButton(this)
                        }
                    }
                    SessionHistory(sessions.value, palette, textMain, textSoft, line)
                }
            } else if (showProfile.value) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 14.dp, vertical = 8.dp)
                ) {
                    // Arguments are passed by position, so their order must follow AccountScreen's
                    // parameters. Swapping two lambdas of the same type would still compile but
                    // wire the wrong action.
                    AccountScreen(
                        userProfile.value,
                        isOnline.value,
                        pendingCount.intValue,
                        alarmMode.value,
                        AlarmModeChangeHandler(repository, context, alarmMode),
                        {
                            // A fresh holder is made on every sync call, so the text returned is
                            // what this run wrote into it, or "" if nothing was written.
                            val result = mutableStateOf("")
                            // coroutineScope suspends until every coroutine launched in it has
                            // finished, so result is complete before it is read below. A failure
                            // in a child cancels the scope and propagates out of this lambda
                            // instead of returning.
                            coroutineScope {
                                // SyncStatusCoroutine is built with a new loader over the shared
                                // lists and a fresh false flag, then invoked with this scope. Only
                                // result is read afterwards, so the flag's final value is not used
                                // here.
                                SyncStatusCoroutine(
                                    LoadScreenDataCoroutine(
                                        repository, pendingCount, sessions, exams, topics, planner,
                                        isOnline, leaderboardPeriod, leaderboardTrack, leaderboard
                                    ),
                                    mutableStateOf(false),
                                    result
                                )(this)
                            }
                            // The lambda's value is the text collected in result.
                            result.value
                        },
                        palette,
                        textMain,
                        textSoft,
                        line,
                        LoginUserCoroutine(repository, userProfile, showProfile),
                        RegisterUserCoroutine(repository, userProfile, showProfile),
                        SendEmailCodeCoroutine(repository),
                        SendResetCodeCoroutine(repository),
                        CredentialLoginCoroutine(0, repository),
                        AccountGoogleSignInCoroutine(context, repository, userProfile, dailyGoal, showProfile),
                        ProfileFetcher(repository, scope, userProfile, leaderboardPeriod, leaderboardTrack, leaderboard),
                        LogoutAction(repository, userProfile, 0),
                        onChangePassword = { current, new, repeat -> repository.changePassword(current, new, repeat).getOrThrow(); "Şifren güncellendi!" },
                    )
                }
            } else {
                // The banners stack at the top, and the pager below takes the rest of the height.
                Column(modifier = Modifier.fillMaxSize()) {
                    // The offline banner replaces the error banner. While offline, statusMessage is
                    // not shown even when set.
                    if (!isOnline.value) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 14.dp)
                                .padding(top = 8.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color(0xFFF59E0B).copy(alpha = 0.14f))
                                .border(1.dp, Color(0xFFF59E0B).copy(alpha = 0.45f), RoundedCornerShape(12.dp))
                                .padding(horizontal = 12.dp, vertical = 7.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A positive pendingCount shows how many records wait to sync, for
                            // example 3 gives "3 kayıt". Zero or less shows the generic offline
                            // line instead.
                            val text = if (pendingCount.intValue > 0) {
                                "Çevrimdışı Mod · ${pendingCount.intValue} kayıt internet gelince eşitlenecek"
                            } else {
                                "Çevrimdışı Mod · Ders, deneme, konu ve istatistikler cihazda kaydedilir"
                            }
                            // A fixed amber text colour is used, independent of the palette, so
                            // the offline warning looks the same in every theme.
                            Text(text, color = Color(0xFFFBBF24), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        }
                    } else if (statusMessage.value != null) {
                        // This branch is reached only while online and with a non-null
                        // statusMessage.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 14.dp)
                                .padding(top = 8.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(palette.accent.copy(alpha = 0.16f))
                                .border(1.dp, palette.accent.copy(alpha = 0.45f), RoundedCornerShape(12.dp))
                                .padding(horizontal = 12.dp, vertical = 7.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The non-null check in the branch condition ran in the same
                            // composition, so this second read of statusMessage.value sees the
                            // value that was tested.
                            Text(
                                statusMessage.value!!,
                                color = palette.accent,
                                fontSize = 11.5.sp,
                                fontWeight = FontWeight.ExtraBold
                            )
                        }
                    }

                    // Copying the announcement to a local lets the null check smart-cast and reads
                    // the state only once.
                    val notice = announcement.value
                    if (notice != null) {
                        // The Triple is destructured by position as id, title, message, matching
                        // the order noted on the announcement field.
                        val (id, title, message) = notice
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 14.dp)
                                .padding(top = 10.dp)
                                .clip(RoundedCornerShape(14.dp))
                                .background(palette.surface.copy(alpha = 0.94f))
                                .border(1.dp, palette.accent.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                                .padding(horizontal = 12.dp, vertical = 10.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) lets the text column take the remaining width, so the
                            // close mark keeps its size even when the message wraps.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(title, color = palette.accent, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
                                Text(message, color = textMain, fontSize = 11.5.sp)
                            }
                            // A tap both records the id as dismissed and clears the announcement,
                            // so the row disappears on the next recomposition.
                            Text(
                                "✕",
                                modifier = Modifier
                                    .clickable { dismissNotice(repository, id, announcement) }
                                    .padding(4.dp),
                                color = textSoft,
                                fontSize = 14.sp
                            )
                        }
                    }

                    // The weight makes the pager fill whatever height the banners above leave.
                    // beyondViewportPageCount = 2 keeps two pages on each side of the visible one
                    // composed, so a swipe to a neighbour does not start from a fresh composition.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        beyondViewportPageCount = 2
                    ) { page ->
                        TabPagerContent(
                            repository, daysLeft, wide, palette, textMain, textSoft,
                            line, timerState, now, sessions, dailyGoal, leaderboard, focusMode,
                            showGoalDialog, showHistory, context, topics, scope, planner, pagerState,
                            exams, userProfile, leaderboardPeriod, leaderboardTrack, isOnline
                        )(page)
                    }
                }
            }

            // The list is remembered, so it is built once per composition lifetime. Each pair is a
            // key and a label, and the list order is the order handed to BottomNavTabs.
            val tabs = remember {
                listOf(
                    "timer" to "Sayaç",
                    "topics" to "Konular",
                    "plan" to "Plan",
                    "exam" to "Deneme",
                    "history" to "Analiz",
                    "rank" to "Sıra"
                )
            }

            // Floating bottom navigation bar
            val borderColor = if (palette.isDark) {
                // On dark palettes the border uses a faint accent tint.
                palette.accent.copy(alpha = 0.18f)
            } else {
                // On light palettes the border is a faint white edge instead of the accent.
                Color.White.copy(alpha = 0.14f)
            }
            // The bar is declared after the content, so it is drawn on top of it.
            // navigationBarsPadding comes before the other padding to lift the bar above the
            // system navigation area. widthIn caps it at 480 dp on wide screens, then fillMaxWidth.
            // shadow is applied before clip so the shadow is not cut off. A corner radius of 27 dp
            // is half the 54 dp height, which gives fully rounded ends.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(horizontal = 12.dp, vertical = 10.dp)
                    .widthIn(max = 480.dp)
                    .fillMaxWidth()
                    .height(54.dp)
                    .shadow(
                        elevation = 16.dp,
                        shape = RoundedCornerShape(27.dp),
                        ambientColor = Color.Black,
                        spotColor = Color.Black
                    )
                    .clip(RoundedCornerShape(27.dp))
                    .background(palette.surface.copy(alpha = if (palette.isDark) 0.94f else 0.9f))
                    .border(1.dp, borderColor, RoundedCornerShape(27.dp))
                    .padding(horizontal = 5.dp, vertical = 4.dp)
            ) {
                // BottomNavTabs runs in BoxWithConstraints' scope, where the bar's measured size,
                // after its 5 dp and 4 dp inner padding, is available. The tab keys, pagerState
                // and both mode flags are passed on to it.
                BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                    // showProfile, showHistory and scope are shared with the bar, so the bar can
                    // change the same holders that choose the mode above.
                    BottomNavTabs(tabs, pagerState, palette, showProfile, scope, showHistory, textSoft)
                }
            }
        }
    }
}

/**
 * Keeps the announcement's id among the dismissed ones (joined by commas, as AnnouncementFetcher
 * reads them), so it is not shown again, and hides it.
 */
private fun dismissNotice(repository: OdakyksRepository, id: String, notice: MutableState<Triple<String, String, String>?>) {
    // Both a missing key and a null stored value become "", so the string used below is never
    // null.
    val dismissed = repository.prefs.getString("dismissed_ann_ids", "") ?: ""
    // A blank list stores only the id, which avoids a leading comma. For example, "" plus a1 gives
    // "a1", and "a1" plus b2 gives "a1,b2". The id is appended without checking whether it is
    // already present, so dismissing the same id twice stores it twice. apply writes the
    // preferences asynchronously.
    repository.prefs.edit().putString("dismissed_ann_ids", if (dismissed.isBlank()) id else "$dismissed,$id").apply()
    // Clearing the shared holder hides the banner in the caller's state as well as here.
    notice.value = null
}
