/*
 * Composes the home screen from state holders owned by the caller. Each call reads the current
 * TimerState, shows a review dialog when the timer asks for one, then picks exactly one layout.
 * Onboarding overrides everything and returns early. Otherwise showPanelState chooses either the
 * focus panel or the main screen. The panel's countdown, progress bar and buttons are derived from
 * the timer and the clock reading. The main screen has a skin backdrop, a scaffold with the
 * account bar and dashboard, and optional goal and theme dialogs. Timer commands go through
 * handlers built from context, while screen toggles and the daily goal are written straight into
 * the shared holders.
 */
package app.ui

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.TimerState
import com.dorreno.odakyks.domain.TimerStatus
import com.dorreno.odakyks.domain.ModelsKt.formatHms
import androidx.compose.foundation.pager.PagerState
import app.sync.OdakyksRepository
import app.sync.UpdateDailyGoal
import com.dorreno.odakyks.domain.ExamResult
import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.PlannerItem
import com.dorreno.odakyks.domain.StudySession
import com.dorreno.odakyks.domain.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Holds the screen's state holders and dependencies so that invoking it composes one of three
 * layouts: onboarding content, the full-screen focus panel, or the main timer screen with its
 * dialogs.
 */
class HomeScreenContent(
    val daysLeft: Long,
    val skin: AppThemeDef,
    val baseColor: Color,
    val pageColor: Color,
    val contentColor: Color,
    val configuration: Configuration,
    val timerStateHolder: State<TimerState>,
    val context: Context,
    val showOnboarding: MutableState<Boolean>,
    val repository: OdakyksRepository,
    val selectedState: MutableState<UserProfile?>,
    val dailyGoal: MutableIntState,
    val showPanelState: MutableState<Boolean>,
    val clock: MutableLongState,
    val sessions: MutableState<List<StudySession>>,
    val sheetState: MutableState<Set<String>>,
    val menuState: MutableState<LeaderboardResponse?>,
    val showThemePicker: MutableState<Boolean>,
    val showSettings: MutableState<Boolean>,
    val pendingState: MutableState<Boolean>,
    val hintState: MutableState<Boolean>,
    val countState: MutableIntState,
    val alarmMode: MutableState<String>,
    val schedule: MutableState<List<PlannerItem>>,
    val exams: MutableState<List<ExamResult>>,
    val leaderboardPeriod: MutableState<String>,
    val leaderboardTrack: MutableState<String>,
    val scope: CoroutineScope,
    val pagerState: PagerState,
    val message: MutableState<String?>,
    val notice: MutableState<Triple<String, String, String>?>,
    val wide: Boolean,
    val showGoalDialog: MutableState<Boolean>,
    val themeId: MutableState<String>,
) {
    /**
     * All branching depends on state read here, so a handler that writes showOnboarding,
     * showPanelState or a dialog flag switches the layout on the next recomposition.
     */
    @Composable
    operator fun invoke() {
        // A single TimerState value feeds every derived figure below, so elapsed time, target and
        // status stay consistent within one frame.
        val timer = timerStateHolder.value
        // This dialog is composed before every branch, so it also appears over the onboarding and
        // panel layouts. The empty onDismissRequest means back or an outside tap never closes it;
        // only its buttons can.
        if (timer.needsReview) {
            // The shown time divides accumulatedMs by 1000 with truncation, so 90,999 ms is passed
            // to formatHms as 90 s.
            AlertDialog(
                onDismissRequest = {},
                confirmButton = { TextButton(onClick = FinishActionSender(context)) { StudyActionButtons(0, false)() } },
                dismissButton = { TextButton(onClick = ResetTimerAction(context)) { DialogButtonContent.cancelText(this) } },
                title = { Text("Sayaç hâlâ çalışıyor mu?") },
                text = { Text("Sayaç ${formatHms(timerStateHolder.value.accumulatedMs / 1000L)} noktasında durduruldu.") },
            )
        }
        // showOnboarding is also handed to the logout, login, register and Google sign-in
        // handlers, so they can change it themselves and switch this screen out of onboarding.
        if (showOnboarding.value) {
            // Arguments are positional and must match OnboardingLoginScreen's parameter order.
            // selectedState and dailyGoal go to the sign-in handlers so they can fill in the
            // profile and goal. The email-code lambda forwards its key to sendEmailCode together
            // with the repository.
            OnboardingLoginScreen(
                daysLeft,
                skin,
                baseColor,
                pageColor,
                contentColor,
                LogoutAction(repository, showOnboarding, 1),
                OnboardingLoginCoroutine(repository, selectedState, dailyGoal, showOnboarding),
                OnboardingRegisterCoroutine(repository, selectedState, dailyGoal, showOnboarding),
                { key -> sendEmailCode(key, repository) },
                SendResetCodeCoroutine(repository),
                CredentialLoginCoroutine(0, repository),
                GoogleSignInCoroutine(context, repository, selectedState, dailyGoal, showOnboarding),
            )
            // While onboarding, the panel, the main screen and both of its dialogs are skipped
            // entirely.
            return
        }
        // Every panel value below is recomputed from the timer and the clock on each
        // recomposition; nothing is cached between frames.
        if (showPanelState.value) {
            // currentElapsedMs takes the clock's current reading, so the panel's figures advance
            // whenever clock.longValue changes, even if TimerState itself stays the same.
            val elapsedMs = timer.currentElapsedMs(clock.longValue)
            // A target of zero or less counts as no target in both displaySeconds and progress
            // below.
            val targetDurationMs = timer.targetDurationMs()
            // This is a remaining-time countdown whenever a target exists,
            // clamped at zero once the target is passed. For example, a target of 1,500,000 ms
            // with 1,234,567 ms elapsed gives 265,433 ms, shown as 265 s.
            val displaySeconds =
                if (targetDurationMs > 0L) {
                    (targetDurationMs - elapsedMs).coerceAtLeast(0L) / 1000L
                } else {
                    // With no positive target the display counts up instead. For example, 61,500
                    // ms elapsed shows as 61 s.
                    elapsedMs / 1000L
                }
            // A break counts as running here, so the dot and the primary button stay in their
            // active state during breaks.
            val isRunningForUi =
                timer.status == TimerStatus.RUNNING || timer.status == TimerStatus.BREAK
            // Break styling applies either when the status is BREAK or when the timer reports a
            // break phase under another status.
            val isBreakForUi = timer.status == TimerStatus.BREAK || timer.isBreakPhase
            // Both dimensions must qualify, so only a screen at least 900 dp wide and 560 dp tall
            // (a tablet in the panel's landscape) uses the larger sizes; a phone in portrait does not.
            val isTablet = configuration.screenWidthDp >= 900 && configuration.screenHeightDp >= 560
            // During a break both accents switch to fixed colours in place of the skin's accent
            // and accent2. This affects the pill, the dot, the progress bar, the primary button
            // and the generic backdrop.
            val subjectAccent = if (isBreakForUi) Color(4294286859L) else skin.accent
            // secondaryAccent is used only by the generic backdrop and as the end of the progress
            // bar's gradient.
            val secondaryAccent = if (isBreakForUi) Color(4294688548L) else skin.accent2
            // This is the fraction of the target already elapsed. For example, 750,000 of
            // 1,500,000 ms gives 0.5. Overrun is clamped to 1, so the bar stays full. It is null
            // without a target, which hides the bar entirely.
            val progress =
                if (targetDurationMs > 0L) {
                    (elapsedMs.toFloat() / targetDurationMs).coerceIn(0f, 1f)
                } else {
                    null
                }
            // The black base shows through wherever a backdrop canvas leaves pixels undrawn.
            Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
                // Skin-specific backdrop drawn behind the focus panel
                if (skin.id == "spiderman") {
                    // The plain spiderman skin gets a web drawer that receives only the tablet
                    // flag, so this backdrop ignores break and running state.
                    Canvas(modifier = Modifier.fillMaxSize()) { SpiderWebBackdrop(0, isTablet)(this) }
                } else if (listOf("spiderman-v2", "spider-gwen", "hello-kitty", "kuromi").contains(skin.id)) {
                    // These four ids share CharacterPainter, which receives the skin itself and
                    // not the break-adjusted accents.
                    Canvas(modifier = Modifier.fillMaxSize()) { CharacterPainter(isTablet, skin)(this) }
                } else {
                    // Any other skin gets a generic backdrop tinted by the current accents and
                    // running state.
                    Canvas(modifier = Modifier.fillMaxSize()) {
                        GradientCanvasDraw(subjectAccent, isRunningForUi, secondaryAccent, isTablet)(this)
                    }
                }
                Box(
                    modifier = Modifier.fillMaxSize().padding(horizontal = if (isTablet) 48.dp else 32.dp, vertical = if (isTablet) 28.dp else 20.dp),
                ) {
                    // The close button only hides the panel; the timer state itself is left as it
                    // is.
                    IconButton(
                        onClick = { showPanelState.value = false },
                        modifier = Modifier.align(Alignment.TopEnd).size(if (isTablet) 36.dp else 30.dp),
                    ) {
                        CloseIconContent(isTablet)()
                    }
                    // Stacks the status pill, the digits, the optional progress bar and the action
                    // row, centred in the panel. The gaps grow from 14 to 22 dp on tablets.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(if (isTablet) 22.dp else 14.dp),
                        modifier = Modifier.align(Alignment.Center),
                    ) {
                        // A 999 dp corner radius is larger than this pill's height, so Compose
                        // clamps it and both ends come out fully rounded.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            modifier = Modifier
                                .clip(RoundedCornerShape(999.dp))
                                .background(subjectAccent.copy(alpha = 0.1f))
                                .border(1.dp, subjectAccent.copy(alpha = 0.34f), RoundedCornerShape(999.dp))
                                .padding(horizontal = if (isTablet) 22.dp else 14.dp, vertical = if (isTablet) 9.dp else 6.dp),
                        ) {
                            // The status dot uses the full accent while running or on a break, and
                            // 45% alpha in every other status.
                            Box(
                                modifier = Modifier
                                    .size(if (isTablet) 9.dp else 7.dp)
                                    .clip(CircleShape)
                                    .background(if (isRunningForUi) subjectAccent else subjectAccent.copy(alpha = 0.45f)),
                            )
                            // Locale.ROOT keeps uppercasing independent of the device locale,
                            // avoiding locale-specific case rules such as dotted and dotless i.
                            val stateLabel = if (isBreakForUi) "TENEFFÜS" else timer.subject.uppercase(Locale.ROOT)
                            // During a break the label is fixed text and the subject is not shown
                            // at all.
                            Text(
                                text = stateLabel,
                                color = subjectAccent.copy(alpha = 0.95f),
                                fontSize = if (isTablet) 16.sp else 13.sp,
                                fontWeight = FontWeight.Bold,
                                letterSpacing = (if (isTablet) 3 else 2).sp,
                            )
                        }
                        // One line only: the large monospace digits must not wrap on narrow
                        // screens.
                        Text(
                            text = formatHms(displaySeconds),
                            color = Color(0xECF8FAFC),
                            fontSize = (if (isTablet) 172 else 104).sp,
                            fontWeight = FontWeight.Black,
                            fontFamily = FontFamily.Monospace,
                            letterSpacing = if (isTablet) 4.sp else 1.sp,
                            maxLines = 1,
                        )
                        // Without a target the bar is left out rather than drawn empty, so the
                        // column gets shorter by that row and its gap.
                        if (progress != null) {
                            // The track has a fixed width, so the fill fraction maps directly to
                            // dp. For example, 0.5 on a phone fills 110 of the 220 dp.
                            Box(
                                modifier = Modifier
                                    .width(if (isTablet) 420.dp else 220.dp)
                                    .height(if (isTablet) 6.dp else 4.dp)
                                    .clip(RoundedCornerShape(999.dp))
                                    .background(Color(0x1EFFFFFF)),
                            ) {
                                // fillMaxWidth(progress) sizes the fill as a fraction of the
                                // track. The gradient spans only this filled box, so it always
                                // runs from subjectAccent to secondaryAccent across the visible
                                // part.
                                Box(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .fillMaxWidth(progress)
                                        .clip(RoundedCornerShape(999.dp))
                                        .background(Brush.horizontalGradient(listOf(subjectAccent, secondaryAccent))),
                                )
                            }
                        }
                        // Height, font size and shape are shared by all three action buttons so
                        // they line up in the row.
                        val buttonHeight = if (isTablet) 54.dp else 46.dp
                        // Kept as a TextUnit for PauseResumeButtonContent and encoded again below
                        // as a packed Long for TextActionButtons.
                        val buttonFontSize = if (isTablet) 16.sp else 14.sp
                        // TextActionButtons reads a font size packed as sp unit bits over float bits.
                        val packedFontSize = 0x1_0000_0000L or (buttonFontSize.value.toRawBits().toLong() and 0xFFFFFFFFL)
                        val buttonShape = RoundedCornerShape(if (isTablet) 999.dp else 14.dp)
                        // The row holds two or three buttons: the primary toggle, then either
                        // end-break or break, then finish when it is allowed.
                        Row(horizontalArrangement = Arrangement.spacedBy(if (isTablet) 16.dp else 14.dp)) {
                            // The primary action depends on isRunningForUi, which is also true
                            // during a break.
                            Button(
                                onClick = StudyTimerToggleAction(isRunningForUi, context, timerStateHolder),
                                modifier = Modifier.height(buttonHeight),
                                shape = buttonShape,
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = subjectAccent.copy(alpha = 0.88f),
                                    contentColor = if (isBreakForUi) Color.Black else skin.onAccent,
                                ),
                                contentPadding = PaddingValues(horizontal = if (isTablet) 32.dp else 22.dp, vertical = 2.dp),
                            ) {
                                // The content is chosen from the same flag as the action, so the
                                // label and the effect stay in step, during breaks too.
                                PauseResumeButtonContent(buttonFontSize, isRunningForUi)(this)
                            }
                            // During a break, the break action takes the outlined button's place.
                            if (isBreakForUi) {
                                // End-break uses a filled button with black text on a fixed
                                // colour, unlike the accent-coloured primary button.
                                Button(
                                    onClick = EndBreakAction(context),
                                    modifier = Modifier.height(buttonHeight),
                                    shape = buttonShape,
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = Color(0xDDF59E0B),
                                        contentColor = Color.Black,
                                    ),
                                    contentPadding = PaddingValues(horizontal = if (isTablet) 26.dp else 18.dp, vertical = 2.dp),
                                ) {
                                    // The second argument picks which TextActionButtons label is
                                    // drawn; each of the three buttons passes a different value.
                                    TextActionButtons(packedFontSize, 1)()
                                }
                            } else {
                                // Shown whenever isBreakForUi is false, whatever the status, so it
                                // replaces the end-break button one for one.
                                OutlinedButton(
                                    onClick = BreakActionSender(context),
                                    modifier = Modifier.height(buttonHeight),
                                    shape = buttonShape,
                                    border = BorderStroke(1.dp, subjectAccent.copy(alpha = 0.35f)),
                                    contentPadding = PaddingValues(horizontal = if (isTablet) 26.dp else 18.dp, vertical = 2.dp),
                                ) {
                                    TextActionButtons(packedFontSize, 2)()
                                }
                            }
                            // Offered only once at least ten seconds have run outside a break
                            if (elapsedMs >= 10000L && !isBreakForUi) {
                                // The threshold checks raw elapsed time, not the countdown. With a
                                // 1,500,000 ms target, the button appears while 1,490 s still show
                                // on the display.
                                ElevatedButton(
                                    onClick = FinishTimerAction(context),
                                    modifier = Modifier.height(buttonHeight),
                                    shape = buttonShape,
                                    colors = ButtonDefaults.elevatedButtonColors(
                                        containerColor = Color(0x1EFFFFFF),
                                        contentColor = Color(0xE6FFFFFF),
                                    ),
                                    contentPadding = PaddingValues(horizontal = if (isTablet) 26.dp else 18.dp, vertical = 2.dp),
                                ) {
                                    TextActionButtons(packedFontSize, 3)()
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Layers from bottom to top: the background colour, then a backdrop image or canvas,
            // then the transparent scaffold.
            Box(modifier = Modifier.fillMaxSize().background(skin.background)) {
                // The comparison is strict, so a square screen counts as portrait. Only the
                // "spiderman" skin varies by orientation.
                val landscapeUi = configuration.screenWidthDp > configuration.screenHeightDp
                // Drawable backdrop per skin; other skins are drawn on a canvas
                val backgroundRes =
                    when (skin.id) {
                        "hello-kitty" -> 2131165184
                        "kuromi" -> 2131165185
                        "spider-gwen" -> 2131165186
                        "spiderman-v2" -> 2131165188
                        "spiderman" -> if (landscapeUi) 2131165189 else 2131165187
                        else -> null
                    }
                // The drawable is drawn at 0.44 alpha over skin.background, and cropping fills the
                // screen without letterboxing.
                if (backgroundRes != null) {
                    // With a null contentDescription, accessibility services treat the image as
                    // decoration and skip it.
                    Image(
                        painter = painterResource(backgroundRes),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                        alpha = 0.44f,
                    )
                } else {
                    // Skins without a drawable, including any unknown id, fall back to
                    // DecorationDrawer, which receives the whole skin.
                    Canvas(modifier = Modifier.fillMaxSize()) { DecorationDrawer(skin, 0)(this) }
                }
                // The transparent container lets the backdrop above show through the scaffold.
                Scaffold(
                    topBar = {
                        AccountCardContent(
                            skin,
                            baseColor,
                            daysLeft,
                            contentColor,
                            repository,
                            context,
                            sessions,
                            sheetState,
                            selectedState,
                            menuState,
                            showThemePicker,
                            showSettings,
                        )
                    },
                    containerColor = Color.Transparent,
                ) { padding ->
                    DashboardContent(
                        skin,
                        pendingState,
                        baseColor,
                        pageColor,
                        contentColor,
                        sessions,
                        showSettings,
                        selectedState,
                        hintState,
                        countState,
                        alarmMode,
                        repository,
                        context,
                        exams,
                        sheetState,
                        schedule,
                        leaderboardPeriod,
                        leaderboardTrack,
                        menuState,
                        dailyGoal,
                        scope,
                        pagerState,
                        message,
                        notice,
                        daysLeft,
                        wide,
                        timerStateHolder,
                        clock,
                        showPanelState,
                        showGoalDialog,
                    )(padding)
                }
            }
            // These dialogs are composed after the main Box, so they draw over it. They exist only
            // in the non-panel branch, so opening the panel hides them.
            if (showGoalDialog.value) {
                // The editable copy is keyed on the stored seconds, so it resets whenever
                // dailyGoal changes. Edits stay local until the confirm button, which receives
                // both values. Dismissing writes nothing back.
                val editedGoal = remember(dailyGoal.intValue) { mutableIntStateOf(dailyGoal.intValue) }
                // Splits the edited minutes for display. For example, 125 becomes 2 hours and 5
                // minutes.
                val hours = editedGoal.intValue / 60
                val minutes = editedGoal.intValue % 60
                // Confirm first sets dailyGoal locally and closes the dialog, then saves on the IO
                // dispatcher. It replaces selectedState with whatever UpdateDailyGoal returns, so
                // the local goal does not wait for the save.
                AlertDialog(
                    onDismissRequest = { showGoalDialog.value = false },
                    confirmButton = {
                        TextButton(onClick = {
                            val goal = editedGoal.intValue
                            dailyGoal.intValue = goal
                            showGoalDialog.value = false
                            scope.launch { selectedState.value = withContext(Dispatchers.IO) { UpdateDailyGoal(this, repository, goal).run() } }
                        }) { DialogButtonContent.saveText(this) }
                    },
                    dismissButton = { TextButton(onClick = { showGoalDialog.value = false }) { DialogButtonContent.cancelButton(this) } },
                    title = { SettingsLabel(baseColor, 2)() },
                    text = { StudyGoalPickerLambda(editedGoal, minutes, hours, skin, contentColor, baseColor)() },
                    containerColor = skin.surface,
                )
            }
            // The theme dialog only closes itself. Any theme change happens inside
            // SettingsDialogContent, which receives themeId, the repository and the visibility
            // flag.
            if (showThemePicker.value) {
                // An outside tap, back, and the single close button all do the same thing: they
                // hide the dialog and change nothing else.
                AlertDialog(
                    onDismissRequest = { showThemePicker.value = false },
                    confirmButton = { TextButton(onClick = { showThemePicker.value = false }) { DialogButtonContent.closeText(this) } },
                    title = { SettingsLabel(baseColor, 3)() },
                    text = { SettingsDialogContent(skin, contentColor, themeId, repository, showThemePicker, baseColor).invoke() },
                    containerColor = skin.surface,
                )
            }
        }
    }
}
