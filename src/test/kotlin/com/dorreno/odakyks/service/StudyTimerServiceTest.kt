/*
 * Drives StudyTimerService with the same intents the UI sends, moves time forward with
 * Robolectric's system clock, and checks the shared timer state, the last-saved event and what
 * OdakyksRepository stores. The timer state and saved event live on the class rather than on a
 * service instance, so each test resets them before it builds and creates a fresh service. Saves
 * finish asynchronously, so tests pump the main looper until the saved-event value changes. The
 * cases cover a plain finish, an account change before finishing, the pomodoro break, freezing at
 * an exam target or at a five-hour cap, and restoring after the process dies.
 */
package com.dorreno.odakyks.service

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.TimerMode
import com.dorreno.odakyks.domain.TimerState
import com.dorreno.odakyks.domain.TimerStatus
import com.dorreno.odakyks.domain.UserProfile
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class StudyTimerServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var service: ServiceController<StudyTimerService>

    @Before
    fun setUp() {
        // Without this reset, state left by an earlier test would carry into the next one.
        StudyTimerService._state.value = TimerState()
        StudyTimerService._lastSavedEvent.value = 0L
        service = Robolectric.buildService(StudyTimerService::class.java).create()
    }

    // Sends the action the way the UI does and hands the started intent to the service.
    private fun send(action: String, extras: (Intent) -> Unit = {}) {
        StudyTimerService.sendAction(app, action, extras)
        // nextStartedService takes the intent that sendAction just started, and startCommand
        // delivers it to the controller's service with flags 0 and startId 1.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)
    }

    private fun advance(minutes: Long) = ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes))

    // The save runs on an IO thread and finishes on the main looper.
    private fun awaitSave() {
        // This polls up to 500 times with 10 ms sleeps, about 5 s in all, and returns quietly on
        // timeout so that the assertion after it reports the failure.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (StudyTimerService.lastSavedEvent.value != 0L) return
            Thread.sleep(10)
        }
    }

    @Test
    fun startPauseFinishSavesTheRunningTimeAsASession() {
        send("com.example.odakyks.ACTION_START") { it.putExtra("subject", "TYT Fizik") }
        advance(25)
        send("com.example.odakyks.ACTION_PAUSE")
        advance(5)
        send("com.dorreno.odakyks.ACTION_FINISH")
        awaitSave()

        assertNotEquals(0L, StudyTimerService.lastSavedEvent.value)
        assertEquals(TimerStatus.IDLE, StudyTimerService.state.value.status)
        val repository = OdakyksRepository(app)
        val saved = repository.getSessions()
        // 25 running minutes give 1,500 s; the 5 paused minutes add nothing, and with no mode
        // chosen the session is saved as stopwatch.
        assertEquals(listOf(Triple("TYT Fizik", "stopwatch", 1_500L)), saved.map { Triple(it.subject, it.mode, it.durationSec) })
        assertEquals(1, repository.getPendingCount())
    }

    @Test
    fun finishAfterTheAccountChangedKeepsTheTimerPendingInsteadOfSavingIt() {
        send("com.dorreno.odakyks.ACTION_START")
        advance(20)
        // Started as a guest; someone signs in before the finish.
        OdakyksRepository(app).saveProfile(UserProfile("u2", "ayse", "Ayşe"))
        send("com.dorreno.odakyks.ACTION_FINISH")
        // No save is expected here, so the test waits a fixed ~1 s instead of calling awaitSave,
        // which returns early only after a save.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

        val state = StudyTimerService.state.value
        assertEquals(0L, StudyTimerService.lastSavedEvent.value)
        assertTrue(state.pendingSave)
        // The 20 running minutes, 1,200,000 ms, stay in the timer rather than being lost.
        assertEquals(20 * 60_000L, state.accumulatedMs)
        assertEquals(emptyList<Any>(), OdakyksRepository(app).getSessions())
    }

    @Test
    fun pomodoroBreakSavesTheWorkAndEntersTheBreak() {
        StudyTimerService._state.value = TimerState(mode = TimerMode.POMODORO)
        // With workMin 25 and breakMin 5, breaking after 10 minutes should save 600 s of work and
        // set the target to the 5-minute break, 300,000 ms.
        send("com.dorreno.odakyks.ACTION_START") { it.putExtra("workMin", 25); it.putExtra("breakMin", 5) }
        advance(10)
        send("com.dorreno.odakyks.ACTION_BREAK")
        awaitSave()

        val state = StudyTimerService.state.value
        assertEquals(TimerStatus.BREAK, state.status)
        assertTrue(state.isBreakPhase)
        assertEquals(5 * 60_000L, state.targetDurationMs())
        assertEquals(listOf("pomodoro" to 600L), OdakyksRepository(app).getSessions().map { it.mode to it.durationSec })
        // Ending the break needs no wait, since the test expects IDLE right after the command.
        send("com.dorreno.odakyks.ACTION_END_BREAK")
        assertEquals(TimerStatus.IDLE, StudyTimerService.state.value.status)
    }

    @Test
    fun processDueFreezesARunningTimerAtItsTarget() {
        StudyTimerService._state.value = TimerState(mode = TimerMode.EXAM)
        send("com.dorreno.odakyks.ACTION_START") { it.putExtra("examMin", 40) }
        // The timer runs 47 minutes against a 40-minute exam; processDue should keep only 40 ×
        // 60,000 = 2,400,000 ms, both in the total and in the per-day sums.
        advance(47)

        assertTrue(service.get().processDue())

        val state = StudyTimerService.state.value
        assertEquals(TimerStatus.PAUSED, state.status)
        assertEquals(40 * 60_000L, state.accumulatedMs)
        assertEquals(40 * 60_000L, state.dayDurationsMs.values.sum())
    }

    @Test
    fun processDueStopsATimerLeftRunningFiveHoursForReview() {
        send("com.dorreno.odakyks.ACTION_START")
        // After 6 running hours the test expects the timer cut to 5 × 3,600,000 = 18,000,000 ms,
        // paused and flagged for review.
        advance(6 * 60)

        assertTrue(service.get().processDue())

        val state = StudyTimerService.state.value
        assertEquals(TimerStatus.PAUSED, state.status)
        assertTrue(state.needsReview)
        assertEquals(5 * 3_600_000L, state.accumulatedMs)
    }

    @Test
    fun restoredSnapshotKeepsTheElapsedTimeAfterTheProcessDied() {
        send("com.dorreno.odakyks.ACTION_START")
        advance(3)
        send("com.dorreno.odakyks.ACTION_PAUSE")
        send("com.dorreno.odakyks.ACTION_START")
        advance(2)
        // The process dies: the service goes and the in-memory timer is lost.
        service.destroy()
        StudyTimerService._state.value = TimerState()
        advance(1)

        StudyTimerService.restoreTimerSnapshot(app)

        val state = StudyTimerService.state.value
        assertEquals(TimerStatus.RUNNING, state.status)
        // 3 minutes before the pause, 2 more after restarting and 1 while the process was gone
        // make 6 minutes, 360,000 ms. This shows the restored timer still counts from its earlier
        // start.
        assertEquals(6 * 60_000L, state.currentElapsedMs(SystemClock.elapsedRealtime()))
        assertNotNull(shadowOf(app).nextStartedService)
    }
}
