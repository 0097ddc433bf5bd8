/*
 * Builds the app's main Compose UI: a fixed theme list, the home screen that wires repository data
 * and timer state into the content, and the account, login, exam-analysis, session-history,
 * leaderboard and timer panels. HomeScreen is the root. It reads the stored preferences and
 * repository snapshots into remembered state, watches connectivity and timer flows, and reloads
 * its data through a collector effect whenever the online state, the user, the last saved session
 * or the leaderboard filters change. It then builds a Material color scheme from the chosen theme
 * and hands everything to HomeScreenContent. The other composables mostly hold local form or
 * filter state and pass it to item builders. Sign-in callbacks are suspend functions that return
 * an error message, or null when there is nothing to show.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException

import com.dorreno.odakyks.R
import com.dorreno.odakyks.domain.ExamInsights
import com.dorreno.odakyks.domain.ExamResult
import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.StudySession
import com.dorreno.odakyks.domain.TimerState
import com.dorreno.odakyks.domain.TimerStatus
import com.dorreno.odakyks.domain.UserProfile
import com.dorreno.odakyks.service.StudyTimerService
import com.dorreno.odakyks.widget.YksCountdownWidget
import com.dorreno.odakyks.widget.refreshHomeWidgets
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import app.compose.ActionDispatcher
import app.sync.OdakyksRepository
import app.ui.widgets.IconDrawer

/**
 * HomeScreen finds a theme by matching its id and takes the first match, so ids must stay unique.
 * The first entry is the fallback when the stored id matches none, so reordering the list changes
 * which theme unknown ids get. Each entry's boolean chooses the light or dark color scheme and
 * text colors.
 */
val THEMES = listOf(
    AppThemeDef("emerald-dark", "Gece Zümrüt", Color(0xFF070A12), Color(0xFF0F1626), Color(0xFF10B981), Color(0xFF38BDF8), Color(0xFF04130D), false),
    AppThemeDef("amoled-emerald", "AMOLED Siyah", Color(0xFF000000), Color(0xFF090C12), Color(0xFF10B981), Color(0xFF34D399), Color(0xFF04130D), false),
    AppThemeDef("orange-black", "Turuncu Siyah", Color(0xFF09090B), Color(0xFF151519), Color(0xFFF97316), Color(0xFFFB923C), Color(0xFF1C0A00), false),
    AppThemeDef("orange-white", "Turuncu Beyaz", Color(0xFFFFF7ED), Color(0xFFFFFFFF), Color(0xFFF97316), Color(0xFFEA580C), Color(0xFFFFFFFF), true),
    AppThemeDef("blue-night", "Mavi Gece", Color(0xFF060B19), Color(0xFF0D172E), Color(0xFF38BDF8), Color(0xFF60A5FA), Color(0xFF04121F), false),
    AppThemeDef("purple-night", "Mor Gece", Color(0xFF0C0718), Color(0xFF17102A), Color(0xFFA855F7), Color(0xFFC084FC), Color(0xFFFFFFFF), false),
    AppThemeDef("red-black", "Kırmızı Siyah", Color(0xFF0B0608), Color(0xFF180D11), Color(0xFFEF4444), Color(0xFFF87171), Color(0xFFFFFFFF), false),
    AppThemeDef("gold-black", "Altın Siyah", Color(0xFF0A0905), Color(0xFF17150C), Color(0xFFEAB308), Color(0xFFFACC15), Color(0xFF1A1400), false),
    AppThemeDef("clean-white", "Temiz Beyaz", Color(0xFFF8FAFC), Color(0xFFFFFFFF), Color(0xFF2563EB), Color(0xFF0EA5E9), Color(0xFFFFFFFF), true),
    AppThemeDef("forest-dark", "Orman Yeşil", Color(0xFF06120E), Color(0xFF0D2019), Color(0xFF22C55E), Color(0xFF4ADE80), Color(0xFF031509), false),
    AppThemeDef("spiderman", "Spider-Man", Color(0xFF000000), Color(0xCC090C14), Color(0xFFE11D48), Color(0xFF3B82F6), Color(0xFFFFFFFF), false),
    AppThemeDef("spiderman-v2", "Spider-Man v2", Color(0xFF05070D), Color(0xCC0A0C16), Color(0xFFE11D48), Color(0xFF38BDF8), Color(0xFFFFFFFF), false),
    AppThemeDef("spider-gwen", "Spider-Gwen", Color(0xFF070612), Color(0xCC0D0A1C), Color(0xFFF43F8E), Color(0xFF22D3EE), Color(0xFFFFFFFF), false),
    AppThemeDef("hello-kitty", "Hello Kitty", Color(0xFF100912), Color(0xCC180E1B), Color(0xFFFB7185), Color(0xFFFDE68A), Color(0xFFFFFFFF), false),
    AppThemeDef("kuromi", "Kuromi", Color(0xFF080510), Color(0xCC120C20), Color(0xFFA855F7), Color(0xFFEC4899), Color(0xFFFFFFFF), false),
)

/**
 * Keeps every sign-in, register, password-reset and profile form field in one place and passes it
 * all to LazyColumnContent. That call returns a builder, which is applied to this LazyListScope.
 * Because the fields are remembered here and not inside items, typed values survive when rows
 * scroll off screen. Each suspend callback returns an error text or null. The defaults return
 * null, so leaving them out means "nothing to report".
 */
@Composable
fun AccountScreen(
    profile: UserProfile?,
    isOnline: Boolean = true,
    pendingSyncCount: Int = 0,
    alarmMode: String = "sound",
    onAlarmModeChange: (String) -> Unit = {},
    onSyncNow: suspend () -> String? = { null },
    theme: AppThemeDef,
    textMain: Color,
    textSoft: Color,
    line: Color,
    onEmailLogin: suspend (String, String) -> String?,
    onRegister: suspend (String, String, String, String, String, String) -> String?,
    onSendCode: suspend (String) -> String?,
    onForgotPassword: suspend (String) -> String?,
    onResetPassword: suspend (String, String, String) -> String?,
    onGoogleSignIn: suspend () -> String?,
    onSaveProfile: suspend (String, String, String) -> String? = { _, _, _ -> null },
    onSignOut: () -> Unit,
    onChangePassword: suspend (String, String, String) -> String? = { _, _, _ -> null },
) {
    // Launches the suspend callbacks from button clicks. It is tied to this composable, so pending
    // calls are cancelled when the account screen leaves composition.
    val scope = rememberCoroutineScope()
    val message = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    // registerMode and showPasswordStep pick which form the content shows. confirmationVisible
    // gates the reset-code and new-password fields.
    val registerMode = remember { mutableStateOf(false) }
    val showPasswordStep = remember { mutableStateOf(false) }
    val confirmationVisible = remember { mutableStateOf(false) }
    val username = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val mailCode = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val passwordRepeat = remember { mutableStateOf("") }
    val resetEmail = remember { mutableStateOf("") }
    val verificationCode = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val passwordConfirmation = remember { mutableStateOf("") }
    // The register form starts with the SAY track selected until the user picks another.
    val track = remember { mutableStateOf("SAY") }
    // These auth fields are kept apart from message and loading, so a sign-in error and the
    // profile or sync status line can show at the same time without overwriting each other.
    val authMessage = remember { mutableStateOf<String?>(null) }
    val authError = remember { mutableStateOf<String?>(null) }
    val authLoading = remember { mutableStateOf(false) }
    val fieldShape = RoundedCornerShape(14.dp)
    // Built on each composition from the current theme, so every text field follows a theme change
    // without being remembered separately.
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = textMain,
        unfocusedTextColor = textMain,
        focusedContainerColor = theme.background.copy(alpha = 0.45f),
        unfocusedContainerColor = theme.background.copy(alpha = 0.35f),
        focusedBorderColor = theme.accent,
        unfocusedBorderColor = line,
        focusedLabelColor = theme.accent,
        unfocusedLabelColor = textSoft,
    )
    // The large bottom padding leaves room under the last item so it can scroll clear of whatever
    // is drawn over the bottom of the screen.
    LazyColumn(
        contentPadding = PaddingValues(top = 6.dp, bottom = 92.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Argument order must match LazyColumnContent's parameters exactly. Many are of the same
        // type (MutableState<String>, Color), so swapping two of them still compiles but wires the
        // wrong field.
        LazyColumnContent(
            theme, line, textMain, alarmMode, onAlarmModeChange, profile, isOnline, pendingSyncCount, textSoft,
            message, loading, scope, onSyncNow, fieldShape, fieldColors, onSignOut, onSaveProfile,
            registerMode, authError, authMessage, authLoading, onGoogleSignIn, showPasswordStep,
            resetEmail, onForgotPassword, confirmationVisible, verificationCode, newPassword, passwordConfirmation, onResetPassword, username,
            email, mailCode, onSendCode, password, passwordRepeat, track, onRegister, onEmailLogin,
            onChangePassword,
        )(this)
    }
}

/**
 * OdakYKS ana ekrani.
 */
@Composable
fun HomeScreen(repository: OdakyksRepository) {
    // Activity may be null when the context is not an Activity. It is passed that way to the
    // focus-mode dispatcher.
    val context = LocalContext.current
    val activity = context as? Activity
    val scope = rememberCoroutineScope()
    val configuration = LocalConfiguration.current
    // Screens at least 720 dp wide use the side-by-side layouts, for example TimerPanel's
    // two-column Row. Narrower ones stack the cards.
    val wide = configuration.screenWidthDp >= 720
    val prefs = repository.prefs
    // Read from preferences once, on first composition. Later changes come through this state, and
    // the picker is expected to both set it and persist it.
    val themeId = remember { mutableStateOf(prefs.getString("theme_id", "emerald-dark") ?: "emerald-dark") }
    val showThemePicker = remember { mutableStateOf(false) }
    val focusMode = remember { mutableStateOf(false) }
    // Enabled only while focus mode is on, so Back leaves focus mode first. Otherwise the system
    // handles Back as usual.
    BackHandler(enabled = focusMode.value) { focusMode.value = false }
    // Recomputed only when the id changes. An id with no match in THEMES falls back to the first
    // theme and does not fail.
    val theme = remember(themeId.value) { THEMES.firstOrNull { it.id == themeId.value } ?: THEMES.first() }
    // Text and divider colors depend only on the theme's light flag. The line color is a low-alpha
    // dark tint on light themes and a low-alpha white on dark ones.
    val textMain = Color(if (theme.light) 0xFF0F172A else 0xFFF1F5F9)
    val light = theme.light
    val textSoft = Color(if (light) 0xFF475569 else 0xFF94A3B8)
    val line = Color(if (light) 0x1E0F172A else 0x1AFFFFFF)
    // Both are service-wide flows. lastSavedEvent is also a key of the data-reload effect below,
    // so every saved session reloads the lists.
    val timerState = StudyTimerService.state.collectAsState()
    val lastSavedEvent = StudyTimerService.lastSavedEvent.collectAsState()
    // Runs once per entry into composition, so home-screen widgets match the stored data whenever
    // the screen opens.
    LaunchedEffect(Unit) { refreshHomeWidgets(context) }
    // A timer that was running when the process died carries on from its saved snapshot.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(Unit, block = RestoreTimerCoroutine(context, null) as suspend CoroutineScope.() -> Unit)
    val pagerState = rememberPagerState(pageCount = { ModeSupplier.SIX_MODE() as Int })
    val showSettings = remember { mutableStateOf(false) }
    val showHistory = remember { mutableStateOf(false) }
    // Starts from the locally stored profile. The reload effect keys on its id, so a sign-in or
    // sign-out triggers a fresh data load.
    val profile = remember { mutableStateOf(repository.getUserProfile()) }
    // Onboarding shows only on a first run with no signed-in user. Once the completion flag is
    // stored, or a profile exists, it stays hidden.
    val showOnboarding = remember {
        mutableStateOf(profile.value == null && !prefs.getBoolean("onboarding_completed", false))
    }
    // A profile's own daily goal wins over the locally stored one.
    val dailyGoal = remember { mutableIntStateOf(profile.value?.dailyGoalMin ?: repository.getDailyGoal()) }
    val showGoalDialog = remember { mutableStateOf(false) }
    val sessions = remember { mutableStateOf(repository.getSessions()) }
    val schedule = remember { mutableStateOf(repository.getPlanner()) }
    val notice = remember { mutableStateOf<Triple<String, String, String>?>(null) }
    val topics = remember { mutableStateOf(repository.getTopics()) }
    val exams = remember { mutableStateOf(repository.getExams()) }
    val leaderboardPeriod = remember { mutableStateOf("daily") }
    val leaderboardTrack = remember { mutableStateOf("ALL") }
    // Starts as an empty response rather than null, so panels can render before the first
    // leaderboard load finishes.
    val leaderboard = remember { mutableStateOf<LeaderboardResponse?>(LeaderboardResponse(0, null, emptyList())) }
    val daysLeft = remember { YksCountdownWidget.daysUntilYks2027() }
    // Re-created each time focus mode toggles. The dispatcher's result supplies the dispose step
    // that undoes the previous setting.
    DisposableEffect(focusMode.value) { ActionDispatcher(activity, 25, focusMode)(this) as DisposableEffectResult }
    // Holds the clock that timer displays read. The polling effect restarts whenever the timer
    // status changes, so it can start or stop ticking to match.
    val now = remember { mutableLongStateOf(SystemClock.elapsedRealtime()) }
    LaunchedEffect(timerState.value.status) { TimerPollingCoroutine(timerState, now)(this) }
    val alarmMode = remember { mutableStateOf(prefs.getString("alarm_mode", "sound") ?: "sound") }
    val pendingSyncCount = remember { mutableIntStateOf(repository.getPendingCount()) }
    val message = remember { mutableStateOf<String?>(null) }
    // Seeds the flag with a one-time check. The network callback below keeps it current
    // afterwards.
    val online = remember { mutableStateOf(isOnline(context)) }

    // Keyed on context, so the callback is registered once per context and always unregistered on
    // dispose. Without onDispose the callback would outlive the screen.
    DisposableEffect(context) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            // Tracks the default network only. onAvailable does not check for internet capability
            // the way isOnline does, so the flag can read true on a network with no internet
            // access.
            override fun onAvailable(network: Network) { online.value = true }
            override fun onLost(network: Network) { online.value = false }
        }
        manager.registerDefaultNetworkCallback(callback)
        onDispose { manager.unregisterNetworkCallback(callback) }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Re-runs the whole refresh whenever any key changes: coming back online, a different user, a
    // newly saved session, or a leaderboard period or track switch. A running collection is
    // cancelled and restarted with the new keys.
    LaunchedEffect(online.value, profile.value?.id, lastSavedEvent.value, leaderboardPeriod.value, leaderboardTrack.value) {
        SettingsStatusCollector(
            lifecycleOwner, repository, pendingSyncCount, online, profile, message, dailyGoal, sessions, schedule,
            topics, exams, leaderboardPeriod, leaderboardTrack, leaderboard, notice,
        )()
    }
    // Keyed on the message itself, so each new message restarts the clearer and only the latest
    // message's timer can clear it.
    LaunchedEffect(message.value) { StatusMessageClearer(message)() }

    // Container colors are the accent blended at low alpha over the surface. Light themes use
    // weaker tints (0.14, 0.16, 0.045) than dark ones (0.18, 0.18, 0.06), so the containers keep
    // enough contrast against the matching text colors.
    val colorScheme = if (light) {
        lightColorScheme(
            primary = theme.accent,
            onPrimary = theme.onAccent,
            primaryContainer = theme.accent.copy(alpha = 0.14f).compositeOver(theme.surface),
            onPrimaryContainer = theme.accent,
            secondary = theme.secondary,
            onSecondary = theme.onAccent,
            secondaryContainer = theme.accent.copy(alpha = 0.16f).compositeOver(theme.surface),
            onSecondaryContainer = theme.accent,
            tertiary = theme.secondary,
            background = theme.background,
            onBackground = textMain,
            surface = theme.surface,
            onSurface = textMain,
            surfaceVariant = theme.accent.copy(alpha = 0.045f).compositeOver(theme.surface),
            onSurfaceVariant = textSoft,
            outline = line,
            outlineVariant = line,
        )
    } else {
        darkColorScheme(
            primary = theme.accent,
            onPrimary = theme.onAccent,
            primaryContainer = theme.accent.copy(alpha = 0.18f).compositeOver(theme.surface),
            onPrimaryContainer = theme.accent,
            secondary = theme.secondary,
            onSecondary = theme.onAccent,
            secondaryContainer = theme.accent.copy(alpha = 0.18f).compositeOver(theme.surface),
            onSecondaryContainer = theme.accent,
            tertiary = theme.secondary,
            background = theme.background,
            onBackground = textMain,
            surface = theme.surface,
            onSurface = textMain,
            surfaceVariant = theme.accent.copy(alpha = 0.06f).compositeOver(theme.surface),
            onSurfaceVariant = textSoft,
            outline = line,
            outlineVariant = line,
        )
    }

    // Argument order must match HomeScreenContent's parameters. Many have the same type, so a swap
    // still compiles.
    MaterialTheme(colorScheme = colorScheme) {
        HomeScreenContent(
            daysLeft, theme, textMain, textSoft, line, configuration, timerState, context, showOnboarding,
            repository, profile, dailyGoal, focusMode, now, sessions, topics, leaderboard, showThemePicker,
            showSettings, showHistory, online, pendingSyncCount, alarmMode, schedule, exams, leaderboardPeriod,
            leaderboardTrack, scope, pagerState, message, notice, wide, showGoalDialog, themeId,
        )()
    }
}

/**
 * Returns true only when there is an active network and it reports internet capability. A missing
 * network, missing capabilities, or any exception (for example a missing permission) gives false.
 */
fun isOnline(context: Context): Boolean {
    return try {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val net = manager.activeNetwork ?: return false
        val caps = manager.getNetworkCapabilities(net) ?: return false
        caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    } catch (_: Throwable) { false }
}

/**
 * Draws the two colors split by DiagonalSplitDrawer inside a rounded, outlined square of the given
 * size. The clip keeps the drawing inside the rounded corners.
 */
@Composable
fun ThemeSwatch(first: Color, second: Color, boxSize: Dp) {
    Canvas(
        modifier = Modifier
            .size(boxSize)
            .clip(RoundedCornerShape(8.dp))
            .border(1.dp, Color(0x55888888), RoundedCornerShape(8.dp))
    ) {
        DiagonalSplitDrawer(first, second)(this)
    }
}

/**
 * Shows saved exam results newest first, with an import action and a manual entry form. The form's
 * subject list depends on the chosen exam and track. The answers map is remembered with those same
 * keys, so switching exam or track clears all typed counts. Saving, importing and deleting go
 * through the suspend actions passed in.
 */
@Composable
fun ExamAnalysisScreen(
    exams: List<ExamResult>,
    signedIn: Boolean,
    userId: String?,
    theme: AppThemeDef,
    textMain: Color,
    textSoft: Color,
    line: Color,
    onImportExams: ExamImportPush,
    onSaveExam: SubmitSuspendLambda,
    onDeleteExam: DeleteExamAction = { null },
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val importLoader = remember { mutableStateOf<ExamResultsLoader?>(null) }
    val importing = remember { mutableStateOf(false) }
    val statusMessage = remember { mutableStateOf<String?>(null) }
    // Import jobs launched earlier read the current user id through this, not the
    // one captured when they started.
    val latestUserId = rememberUpdatedState(userId)
    // When the user id changes, any open import loader and importing flag are dropped so they do
    // not carry over to the new user.
    DisposableEffect(userId) {
        // Resetting here runs on first composition too, which is harmless because both values
        // already start empty.
        importLoader.value = null
        importing.value = false
        onDispose { }
    }
    val selectedExam = remember { mutableStateOf("TYT") }
    val selectedTrack = remember { mutableStateOf("SAY") }
    val examName = remember { mutableStateOf("") }
    val formMessage = remember { mutableStateOf<String?>(null) }
    val saving = remember { mutableStateOf(false) }
    // The entry form opens by itself only when there are no exams yet. Later list changes do not
    // reopen or close it.
    val showForm = remember { mutableStateOf(exams.isEmpty()) }
    val expandedId = remember { mutableStateOf("") }
    // Re-sorted only when a new exams list arrives.
    val newest = remember(exams) { ExamInsights.newestFirst(exams) }
    // Each entry pairs a subject with its question count. For example, TYT gives 40 + 20 + 40 + 20
    // = 120 questions. Any exam other than TYT, AYT and YDT, or AYT with a track other than SAY,
    // EA or SOZ, falls into the single 40-question branch entry.
    val subjects: List<Pair<String, Int>> = remember(selectedExam.value, selectedTrack.value) {
        when {
            selectedExam.value == "TYT" -> listOf("Türkçe" to 40, "Sosyal" to 20, "Matematik" to 40, "Fen" to 20)
            selectedExam.value == "AYT" && selectedTrack.value == "SAY" ->
                listOf("AYT Mat" to 40, "Fizik" to 14, "Kimya" to 13, "Biyoloji" to 13)
            selectedExam.value == "AYT" && selectedTrack.value == "EA" ->
                listOf("AYT Mat" to 40, "Edebiyat" to 24, "Tarih-1" to 10, "Coğrafya-1" to 6)
            selectedExam.value == "AYT" && selectedTrack.value == "SOZ" ->
                listOf("Edebiyat" to 24, "Tarih-1" to 10, "Coğrafya-1" to 6, "Tarih-2" to 11, "Coğrafya-2" to 11, "Felsefe" to 12, "Din" to 6)
            selectedExam.value == "YDT" -> listOf("YDT Dil" to 80)
            else -> listOf("Branş Dersi" to 40)
        }
    }
    // Ders adi -> (dogru, yanlis) girisleri
    val answers = remember(selectedExam.value, selectedTrack.value) { mutableStateMapOf<String, Pair<String, String>>() }
    // Net = dogru - yanlis / 4
    val net = subjects.sumOf { (subject, _) ->
        val entry = answers[subject] ?: ("" to "")
        (entry.first.toIntOrNull() ?: 0) - (entry.second.toIntOrNull() ?: 0) / 4.0
    }
    LazyColumn(
        contentPadding = PaddingValues(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // net is summed over the current subjects. Empty or non-numeric fields count as zero. For
        // example, 30 correct and 8 wrong in one subject adds 30 - 8 / 4.0 = 28.0.
        examAnalysisItems(
            newest, signedIn, textSoft, importing, saving, userId, context, scope, exams, statusMessage,
            onImportExams, latestUserId, importLoader, showForm, theme, line, subjects, textMain, net, selectedExam,
            selectedTrack, examName, answers, formMessage, onSaveExam, expandedId,
            // A failed delete leaves the exam and shows why in the header's message line.
            { id -> scope.launch { statusMessage.value = onDeleteExam(id) } },
        )
    }
}

/**
 * Lists study sessions filtered by mode and shows total time per subject for the filtered set.
 */
@Composable
fun SessionHistory(sessions: List<StudySession>, theme: AppThemeDef, textMain: Color, textSoft: Color, line: Color) {
    val filter = remember { mutableStateOf("all") }
    // Filter values are compared with each mode lowercased in the root locale, so a filter must be
    // given in lowercase to match. "all" skips filtering.
    val filtered = remember(filter.value, sessions) {
        if (filter.value == "all") {
            sessions
        } else {
            sessions.filter { it.mode.lowercase(Locale.ROOT) == filter.value }
        }
    }
    // Sums seconds per subject and sorts by the largest total first. For example, sessions of 1200
    // s and 600 s in Matematik plus 900 s in Fizik give [(Matematik, 1800), (Fizik, 900)].
    val totals = remember(filtered) {
        filtered.groupBy { it.subject }
            .mapValues { (_, items) -> items.sumOf { it.durationSec } }
            .toList()
            .sortedByDescending { it.second }
    }
    LazyColumn(
        contentPadding = PaddingValues(bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        SessionListContent(filtered, filter, theme, line, textMain, totals, textSoft)
    }
}

/**
 * Holds no state of its own. Period, track and refresh come from the caller, which reloads the
 * leaderboard when the period or track state changes.
 */
@Composable
fun LeaderboardPanel(
    response: LeaderboardResponse,
    period: String,
    track: String,
    isOnline: Boolean,
    currentUserId: String?,
    theme: AppThemeDef,
    textMain: Color,
    textSoft: Color,
    line: Color,
    onPeriodChange: (String) -> Unit,
    onTrackChange: (String) -> Unit,
    onRefresh: () -> Unit,
) {
    LazyColumn(
        contentPadding = PaddingValues(bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        leaderboardItems(
            isOnline, response, theme, track, textSoft, onTrackChange, textMain, onRefresh, period, onPeriodChange,
            currentUserId, line,
        )
    }
}

/**
 * Draws the named icon in the given color on a square canvas of boxSize.
 */
@Composable
fun AppIcon(kind: String, color: Color, boxSize: Dp) {
    Canvas(modifier = Modifier.size(boxSize)) {
        IconDrawer(kind, color.value.toLong())(this)
    }
}

/**
 * Lays out the timer card next to today's progress card. The timer counts down when the session
 * has a target and counts up otherwise. Today's studied time is measured against the daily goal.
 */
@Composable
fun TimerPanel(
    state: TimerState,
    now: () -> Long,
    sessions: List<StudySession>,
    dailyGoal: Int,
    leaderboard: LeaderboardResponse,
    todayKey: String,
    daysLeft: Long,
    wide: Boolean,
    theme: AppThemeDef,
    textMain: Color,
    textSoft: Color,
    line: Color,
    onToggleFocus: () -> Unit,
    onEditGoal: () -> Unit,
    onOpenHistory: () -> Unit,
    onModeSelected: StudyTimerActionSender,
) {
    // now is a function, so the time is read at composition. The display only ticks when the
    // caller's clock state changes.
    val elapsedMs = state.currentElapsedMs(now())
    val targetMs = state.targetDurationMs()
    // With a target the display counts down and stops at zero. For example, a 1,500,000 ms target
    // with 90,500 ms elapsed gives 1,409,500 / 1000 = 1409 s. Without a target it shows elapsed
    // seconds.
    val seconds = if (targetMs > 0) (targetMs - elapsedMs).coerceAtLeast(0L) / 1000 else elapsedMs / 1000
    // A break counts as running, so the controls treat break time like active time.
    val running = state.status == TimerStatus.RUNNING || state.status == TimerStatus.BREAK
    // True either from the BREAK status or from the state's own flag, so break styling holds even
    // when the status alone does not show a break.
    val breakPhase = state.status == TimerStatus.BREAK || state.isBreakPhase
    // Adds up only the sessions whose day key equals todayKey. Recomputed when the list or the day
    // changes.
    val todaySeconds = remember(sessions, todayKey) {
        sessions.filter { it.dayKey == todayKey }.sumOf { it.durationSec }
    }
    // Goals under 30 minutes are raised to 30. For example, a goal of 20 becomes 30, so 2700 s
    // studied against a 90-minute goal gives 2700 / 5400 = 0.5 progress.
    val goalMinutes = if (dailyGoal >= 30) dailyGoal else 30
    val progress = (todaySeconds / (goalMinutes * 60f)).coerceIn(0f, 1f)
    val showModePicker = remember { mutableStateOf(false) }
    // Both cards are built as lambdas, so the wide and narrow branches reuse the same content.
    val timerCard: @Composable () -> Unit = {
        TimerCard(
            wide, theme, line, onToggleFocus, textSoft, state, breakPhase, seconds, textMain, onModeSelected,
            showModePicker, running, elapsedMs,
        )
    }
    val progressCard: @Composable () -> Unit = {
        StudyStatsContent(
            theme, line, onEditGoal, daysLeft, textMain, textSoft, goalMinutes, todaySeconds, progress,
            leaderboard, sessions, onOpenHistory,
        )
    }
    // The wide layout gives the timer 1.45 parts of the width to the stats column's 1. Only the
    // stats column scrolls.
    if (wide) {
        Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Box(modifier = Modifier.weight(1.45f).fillMaxHeight().padding(bottom = 14.dp)) {
                timerCard()
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = 14.dp)
            ) {
                progressCard()
            }
        }
    } else {
        // The narrow layout stacks both cards in one scrolling list.
        LazyColumn(
            contentPadding = PaddingValues(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { timerCard() }
            item { progressCard() }
        }
    }
}

/**
 * Starts on a chooser with Google sign-in, email sign-in or register, and offline use. Any mode
 * other than "choose" shows the account forms. Errors come from the callbacks' returned text.
 */
@Composable
fun LoginScreen(
    daysLeft: Long,
    theme: AppThemeDef,
    textMain: Color,
    textSoft: Color,
    line: Color,
    onContinueOffline: () -> Unit,
    onEmailLogin: suspend (String, String) -> String?,
    onRegister: suspend (String, String, String, String, String, String) -> String?,
    onSendCode: suspend (String) -> String?,
    onForgotPassword: suspend (String) -> String?,
    onResetPassword: suspend (String, String, String) -> String?,
    onGoogleSignIn: suspend () -> String?,
) {
    val scope = rememberCoroutineScope()
    // Only "choose" and "email" are set here. Back returns to "choose".
    val mode = remember { mutableStateOf("choose") }
    val error = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    Box(modifier = Modifier.fillMaxSize().background(theme.background)) {
        Canvas(modifier = Modifier.fillMaxSize()) { DecorationDrawer(theme, 1)(this) }
        if (mode.value == "choose") {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .systemBarsPadding()
                    .padding(horizontal = 24.dp, vertical = 28.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.height(12.dp))
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Image(
                        painter = painterResource(R.drawable.logo),
                        contentDescription = "OdakYKS",
                        modifier = Modifier
                            .size(92.dp)
                            .shadow(18.dp, RoundedCornerShape(24.dp))
                            .clip(RoundedCornerShape(24.dp)),
                    )
                    Text("OdakYKS", color = textMain, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
                    Text(
                        "YKS 2027 · $daysLeft gün kaldı",
                        modifier = Modifier
                            .clip(RoundedCornerShape(99.dp))
                            .background(theme.accent.copy(alpha = 0.14f))
                            .padding(horizontal = 12.dp, vertical = 5.dp),
                        color = theme.accent,
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        "Kronometre, müfredat takibi, haftalık ders programı ve canlı sıralama tek yerde.",
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                        color = textSoft,
                        fontSize = 13.sp,
                    )
                }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(22.dp))
                        .background(theme.surface.copy(alpha = 0.92f))
                        .border(1.dp, line, RoundedCornerShape(22.dp))
                        .padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Button(
                        onClick = {
                            scope.launch {
                                // The button stays disabled while loading is true, so a second tap
                                // cannot start a parallel sign-in. The old error is cleared first,
                                // so it does not linger while the new attempt runs.
                                loading.value = true
                                error.value = null
                                // A null result means there is no error to show.
                                error.value = onGoogleSignIn()
                                loading.value = false
                            }
                        },
                        modifier = Modifier.fillMaxWidth().height(48.dp),
                        enabled = !loading.value,
                        shape = RoundedCornerShape(14.dp),
                    ) {
                        ActionButtonContent(7, loading)(this)
                    }
                    OutlinedButton(
                        onClick = { mode.value = "email" },
                        modifier = Modifier.fillMaxWidth().height(48.dp),
                        shape = RoundedCornerShape(14.dp),
                    ) {
                        DialogButtonContent.loginOrRegisterButton(this)
                    }
                    TextButton(
                        onClick = onContinueOffline,
                        modifier = Modifier.fillMaxWidth().height(44.dp),
                        shape = RoundedCornerShape(14.dp),
                    ) {
                        TextActionButtons(textSoft.value.toLong(), 4)()
                    }
                    // The error shows below the buttons in the accent color, and only while it is
                    // non-null.
                    val errorText = error.value
                    if (errorText != null) {
                        Text(errorText, color = theme.accent, fontSize = 11.5.sp)
                    }
                }
            }
        } else {
            // Offers both a back action and the offline action, because the account form inside
            // has no way to close itself.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .systemBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 10.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TextButton(onClick = { mode.value = "choose" }) { DialogButtonContent.backText(this) }
                    TextButton(onClick = onContinueOffline) { TextActionButtons(textSoft.value.toLong(), 5)() }
                }
                // With no profile this shows the sign-in and register forms, which have no sign-out
                // button, so onSignOut does nothing. The back and offline buttons above close it.
                AccountScreen(
                    profile = null,
                    theme = theme,
                    textMain = textMain,
                    textSoft = textSoft,
                    line = line,
                    onEmailLogin = onEmailLogin,
                    onRegister = onRegister,
                    onSendCode = onSendCode,
                    onForgotPassword = onForgotPassword,
                    onResetPassword = onResetPassword,
                    onGoogleSignIn = onGoogleSignIn,
                    onSignOut = {},
                )
            }
        }
    }
}

/**
 * Requests a Google ID token through Credential Manager and wraps the outcome in a Result. Any
 * exception, including the ones thrown below with user-facing messages, becomes a failure, which
 * callers read with exceptionOrNull().
 */
suspend fun fetchGoogleIdToken(context: Context): Result<String> = runCatching {
    val credentialManager = CredentialManager.create(context)
    val googleSignInOption = GetSignInWithGoogleOption.Builder(
        serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
    ).build()
    val request = GetCredentialRequest.Builder()
        .addCredentialOption(googleSignInOption)
        .build()

    // Tries the sign-in-with-Google option first. A user cancellation becomes a failure carrying a
    // readable message. Other credential errors pass through to runCatching unchanged.
    val result = try {
        credentialManager.getCredential(context, request)
    } catch (e: GetCredentialCancellationException) {
        throw Exception("Google girişi iptal edildi.")
    } catch (e: NoCredentialException) {
        // When no credential is found, the request is retried with a Google ID option that allows
        // all accounts on the device, not only ones already authorized, and turns off auto-select
        // so the user picks the account.
        val fallbackOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
            .setAutoSelectEnabled(false)
            .build()
        val fallbackRequest = GetCredentialRequest.Builder()
            .addCredentialOption(fallbackOption)
            .build()
        try {
            credentialManager.getCredential(context, fallbackRequest)
        } catch (fallbackError: NoCredentialException) {
            // Only a second NoCredentialException gets this message. Other errors from the retry
            // reach the Result as they are.
            throw Exception("Cihazda oturum açmış bir Google hesabı bulunamadı veya Google Play Hizmetleri güncel değil.")
        }
    }

    // Parses the returned credential's data bundle as a Google ID token. A parse error here also
    // ends up as a failed Result.
    GoogleIdTokenCredential.createFrom(result.credential.data).idToken
}
