package app.ui.timer

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.sync.OdakyksRepository
import app.ui.AppThemeDef
import app.ui.SessionListContent
import app.ui.StudyStatsContent
import app.ui.StudyTimerActionSender
import app.ui.TimerPollingCoroutine
import app.ui.TimerScreenContent
import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.TimerStatus
import com.dorreno.odakyks.service.StudyTimerService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import stubs.server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class TimerPageTest {
    private lateinit var server: StubServer
    private lateinit var service: ServiceController<StudyTimerService>
    private var startId = 0

    @Before
    fun setUp() {
        server = StubServer.start(0, null)
        System.setProperty("odakyks.api", server.url())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Hands the intents the page sent to the service, as the system would. */
    private fun deliver(activity: ComponentActivity) {
        while (true) {
            val intent: Intent = shadowOf(activity.application).nextStartedService ?: break
            if (!::service.isInitialized) service = Robolectric.buildService(StudyTimerService::class.java).create()
            service.withIntent(intent).startCommand(0, ++startId)
        }
    }

    @Test
    fun stopwatchSessionStartedAndFinishedOnThePageShowsInHistoryAndDailyTotal() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val repository = OdakyksRepository(activity)
        val theme = AppThemeDef("t", "T", Color.Black, Color.DarkGray, Color.Green, Color.Cyan, Color.Black, false)
        // The timer card, the day's progress and the history, joined as the home screen joins them.
        activity.setContent {
            val state = StudyTimerService.state.collectAsState()
            val saved = StudyTimerService.lastSavedEvent.collectAsState()
            val now = remember { mutableLongStateOf(SystemClock.elapsedRealtime()) }
            LaunchedEffect(state.value.status) { TimerPollingCoroutine(state, now)(this) }
            val sessions = remember(saved.value) { repository.loadSessions() }
            val today = OdakyksRepository.todayKey()
            val todaySec = sessions.filter { it.dayKey == today }.sumOf { it.durationSec }
            val elapsed = state.value.currentElapsedMs(now.longValue)
            val running = state.value.status == TimerStatus.RUNNING || state.value.status == TimerStatus.BREAK
            val filter = remember { mutableStateOf("all") }
            Column {
                TimerScreenContent(
                    false, theme, Color.Gray, {}, Color.Gray, state.value, state.value.isBreakPhase, elapsed / 1000,
                    Color.White, StudyTimerActionSender(activity), remember { mutableStateOf(false) }, running, elapsed,
                )
                StudyStatsContent(
                    theme, Color.Gray, {}, 100, Color.White, Color.Gray, repository.dailyGoalMinutes(), todaySec, 0f,
                    LeaderboardResponse(0, null, emptyList()), sessions, {},
                )
                LazyColumn(Modifier.height(400.dp)) {
                    SessionListContent(sessions, filter, theme, Color.Gray, Color.White, emptyList(), Color.Gray)
                }
            }
        }
        val ui = UiTree(activity)

        ui.click("Başlat")
        deliver(activity)
        assertEquals(TimerStatus.RUNNING, StudyTimerService.state.value.status)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        ui.click("Bitir & Kaydet")
        deliver(activity)
        // The save runs on an IO thread, then finishes on the main thread.
        val deadline = System.currentTimeMillis() + 10_000
        while (StudyTimerService.lastSavedEvent.value == 0L && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ui.idle()
        }

        val texts = ui.texts()
        assertEquals(TimerStatus.IDLE, StudyTimerService.state.value.status)
        assertTrue(texts.toString(), "Kayıtlar (1)" in texts)
        assertTrue(texts.toString(), texts.count { it == "TYT Matematik" } >= 2)
        assertTrue(texts.toString(), texts.any { it.startsWith("12 sn / ") })
    }
}
