/*
 * Drives the timer page of the launched app as a guest, and checks both the screen texts and the
 * timer state held in StudyTimerService's companion. A click only queues a start intent, and
 * deliver hands it to one service controller that is built on first use. So every click that
 * changes the timer must be followed by deliver before its effect is asserted. The main looper's
 * clock is moved on with idleFor so the running timer advances, and the repository is read back to
 * check what was saved. Setup and teardown both reset the companion state, because it outlives
 * each test's activity.
 */
package app.ui.timer

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.WindowManager
import app.sync.OdakyksRepository
import com.dorreno.odakyks.AppUi
import com.dorreno.odakyks.domain.StudySession
import com.dorreno.odakyks.domain.TimerMode
import com.dorreno.odakyks.domain.TimerState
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class TimerPageTest {
    private lateinit var app: AppUi
    /**
     * Built on the first delivered intent and reused, so one service instance receives every
     * command of a test. It stays null until then, which is why close destroys it only when it
     * exists.
     */
    private var service: ServiceController<StudyTimerService>? = null
    /**
     * Gives each start command a fresh, increasing start id, as the system would.
     */
    private var startId = 0

    @Before
    fun launch() {
        // The timer's state lives in the service's companion: every test starts from an idle timer.
        StudyTimerService._state.value = TimerState()
        // Zero means nothing has been saved yet; the stopwatch test waits for this value to
        // change.
        StudyTimerService._lastSavedEvent.value = 0L
        app = AppUi.launch()
        // Skips the login screen so each test begins on the timer page.
        app.click("Misafir Olarak Devam Et →")
    }

    @After
    fun close() {
        app.close()
        // Null when the test delivered no intent.
        service?.destroy()
        // Leaves the timer idle and unconfigured for the tests that run after these.
        StudyTimerService._state.value = TimerState()
        StudyTimerService._lastSavedEvent.value = 0L
    }

    /** Hands the intents the page sent to the service, as the system would. */
    private fun deliver() {
        while (true) {
            // Drains every intent the page started, in order; a null result ends the loop once all
            // of them are handed over.
            val intent: Intent = shadowOf(app.activity.application).nextStartedService ?: break
            val controller = service ?: Robolectric.buildService(StudyTimerService::class.java).create().also { service = it }
            controller.withIntent(intent).startCommand(0, ++startId)
        }
        // Lets the page recompose from the state the service just wrote.
        app.idle()
    }

    @Test
    fun stopwatchSessionStartedAndFinishedOnThePageShowsInHistoryAndDailyTotal() {
        app.click("Başlat")
        deliver()
        assertEquals(TimerStatus.RUNNING, StudyTimerService.state.value.status)
        // Twelve seconds on the main clock become the session's 12 sn checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        app.click("Bitir & Kaydet")
        deliver()
        // Finishing both stamps a save event and returns the timer to idle. Waiting on both means
        // the save has landed before the page is read.
        assertTrue(app.waitUntil { StudyTimerService.lastSavedEvent.value != 0L && StudyTimerService.state.value.status == TimerStatus.IDLE })

        // The day's progress card: today's total against the goal, and the session at the top of
        // its history list.
        assertTrue(app.texts().toString(), app.waitUntil { app.texts().any { it.startsWith("12 sn / ") } })
        val texts = app.texts()
        assertTrue(texts.toString(), "Ders Geçmişi (1)" in texts)
        // The row's date and mode line. The subject sits just before it and the duration just
        // after, which the sublist from row - 1 to row + 2 checks in order.
        val row = texts.indexOf("${OdakyksRepository.todayKey()} · Serbest")
        assertEquals(texts.toString(), listOf("TYT Matematik", "${OdakyksRepository.todayKey()} · Serbest", "12 sn"), texts.subList(row - 1, row + 2))
        // The full history.
        app.click("Tümü →")
        assertTrue(app.texts().toString(), "Kayıtlar (1)" in app.texts())
    }

    @Test
    fun dailyGoalDialogChangesTheGoal() {
        app.click("Düzenle")
        assertTrue(app.texts(dialog = true).toString(), "Günlük Çalışma Hedefi" in app.texts(dialog = true))
        // Picking 6 sa and then one + step gives 6 h 30 min: 390 minutes, shown as 6s 30dk and
        // stored as 390.
        app.click("6 sa", dialog = true)
        app.click("+", dialog = true)
        app.click("Kaydet", dialog = true)
        assertTrue(app.texts().toString(), app.waitUntil { app.texts().contains("0 dk / 6s 30dk") })
        assertTrue(app.waitUntil { OdakyksRepository(app.activity).getDailyGoal() == 390 })
    }

    @Test
    fun modeChipsAndPresetsSetTheTimersLengths() {
        app.click("Ders/Teneffüs")
        app.click("25/5 dk")
        // The preset changes the service state only once its intent is delivered.
        deliver()
        var state = StudyTimerService.state.value
        assertEquals(listOf(TimerMode.POMODORO, 25, 5), listOf(state.mode, state.workMin, state.breakMin))

        app.click("Deneme")
        app.click("AYT 180dk")
        deliver()
        state = StudyTimerService.state.value
        // The exam preset also sets the subject to Genel Deneme.
        assertEquals(listOf(TimerMode.EXAM, 180, "Genel Deneme"), listOf(state.mode, state.examMin, state.subject))
        // The card counts the exam down from its length.
        assertTrue(app.texts().toString(), "03:00:00" in app.texts())
    }

    @Test
    fun pomodoroReachesItsBreakAndTheBreakEnds() {
        app.click("Ders/Teneffüs")
        app.click("25/5 dk")
        app.click("Başlat")
        deliver()
        // The work phase runs out; the card stops at zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(26))
        assertTrue(app.texts().toString(), "00:00:00" in app.texts())
        app.click("Teneffüs")
        deliver()
        assertTrue(app.waitUntil { StudyTimerService.state.value.status == TimerStatus.BREAK })
        assertTrue(app.texts().toString(), "TENEFFÜS" in app.texts())
        app.click("Teneffüsü Bitir")
        deliver()
        assertEquals(TimerStatus.IDLE, StudyTimerService.state.value.status)
        // The work phase is saved as one pomodoro session of exactly 25 * 60 seconds, not the 26
        // minutes the clock ran, and the break adds no record.
        val saved = OdakyksRepository(app.activity).getSessions().single()
        assertEquals(listOf("pomodoro", 25 * 60L), listOf(saved.mode, saved.durationSec))
    }

    @Test
    fun focusModeTurnsLandscapeKeepsTheScreenOnAndBackLeavesIt() {
        // The first icon button in tree order is the timer card's full-screen corner.
        app.clickIcon(0)
        // Read once here; its attributes are checked again after leaving focus mode.
        val window = app.activity.window
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.activity.requestedOrientation)
        assertTrue(window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        // A phone keeps the panel's phone-sized digits
        assertEquals(104f, app.fontSize("00:00:00"))
        // Back leaves focus mode rather than the activity, restoring the orientation and clearing
        // the keep-screen-on flag.
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.idle()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, app.activity.requestedOrientation)
        assertEquals(0, window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    @Test
    fun resetDiscardsTheRunningTimer() {
        app.click("Başlat")
        deliver()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        // The ↺ reset drops the 30 seconds run so far instead of saving them, so no session is
        // stored.
        app.click("↺")
        deliver()
        assertEquals(TimerStatus.IDLE, StudyTimerService.state.value.status)
        assertTrue(app.texts().toString(), "00:00:00" in app.texts())
        assertEquals(emptyList<Any>(), OdakyksRepository(app.activity).getSessions())
    }

    @Test
    fun historyFilterShowsOnlyTheChosenMode() {
        val today = OdakyksRepository.todayKey()
        OdakyksRepository(app.activity).saveSessions(
            listOf(
                StudySession("a", "TYT Matematik", mode = "stopwatch", durationSec = 600, dayKey = today),
                StudySession("b", "Genel Deneme", mode = "exam", durationSec = 9900, dayKey = today),
            )
        )
        // The page reads the stored sessions again after a save; here the app is restarted instead.
        app.close()
        // A new launch starts a new StubServer but keeps device storage, so the page now loads
        // both stored sessions.
        app = AppUi.launch()
        app.click("Tümü →")
        assertTrue(app.texts().toString(), "Kayıtlar (2)" in app.texts())
        // Serbest is the stopwatch mode's label, as in the history row above, so only the
        // 600-second stopwatch session stays.
        app.click("Serbest")
        val texts = app.texts()
        assertTrue(texts.toString(), "Kayıtlar (1)" in texts)
        assertTrue(texts.toString(), "TYT Matematik" in texts && "Genel Deneme" !in texts)
    }
}
