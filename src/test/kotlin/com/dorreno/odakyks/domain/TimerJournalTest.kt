/*
 * Tests TimerJournal's functions on plain TimerState values. checkpoint and records split a
 * timer's time into per-day session records, encode and decode carry a timer across restarts and
 * reboots, and decision says what is due at a given elapsed time. wall turns a local time in a
 * fixed zone into epoch milliseconds, so day boundaries do not depend on the machine's own zone.
 */
package com.dorreno.odakyks.domain

import java.time.LocalDateTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimerJournalTest {
    private fun wall(at: String) = LocalDateTime.parse(at).atZone(ZoneId.of("Europe/Istanbul")).toInstant().toEpochMilli()

    @Test
    fun timerAcrossMidnightGivesOneRecordPerDayWithQuestionsOnTheLast() {
        // 30 minutes running from 23:50, then finished with its questions and note.
        val running = TimerState(
            status = TimerStatus.RUNNING, subject = "TYT Fizik", startElapsedMs = 1_000L,
            wallStartedAtMs = wall("2027-03-01T23:50:00"), timerKey = "k",
            saveQCorrect = 12, saveQWrong = 3, saveNote = "deneme"
        )
        // Thirty minutes from 23:50 put 10 minutes on the first day and 20 on the next; the
        // elapsed argument is the start plus 30 minutes.
        val saved = TimerJournal.checkpoint(running, wall("2027-03-02T00:20:00"), 1_000L + 30 * 60_000L)

        val records = TimerJournal.records(saved)

        assertEquals(listOf("2027-03-01", "2027-03-02"), records.map { it.dayKey })
        assertEquals(listOf(600L, 1_200L), records.map { it.durationSec })
        // Each id joins the timer key and the day with an index of zero, so a timer split over two
        // days gets one id per day.
        assertEquals(listOf("a_k_2027-03-01_0", "a_k_2027-03-02_0"), records.map { it.id })
        assertEquals(listOf(1_800L, 1_800L), records.map { it.timerTotalSec })
        // The questions and the note go only to the last day's record, while every record carries
        // the timer's 1800-second total.
        assertEquals(listOf(0 to 0, 12 to 3), records.map { it.qCorrect to it.qWrong })
        assertEquals("deneme", records.last().note)
    }

    @Test
    fun recordsSplitAtSixHoursAndSkipBreaksAndShortTimers() {
        val day = mapOf("2027-03-01" to 7 * 3_600_000L)
        // Seven hours in one day split into a 6-hour record of 21600 s and a remainder of 3600 s.
        assertEquals(listOf(21_600L, 3_600L), TimerJournal.records(TimerState(dayDurationsMs = day)).map { it.durationSec })
        assertEquals(emptyList<StudySession>(), TimerJournal.records(TimerState(dayDurationsMs = day, isBreakPhase = true)))
        // A day holding only 9,999 ms yields no record.
        assertEquals(emptyList<StudySession>(), TimerJournal.records(TimerState(dayDurationsMs = mapOf("2027-03-01" to 9_999L))))
    }

    @Test
    fun decodeAfterRebootCountsTheWallClockGap() {
        val state = TimerState(status = TimerStatus.RUNNING, startElapsedMs = 50_000L, accumulatedMs = 60_000L, timerKey = "k")
        val raw = TimerJournal.encode(state, savedWall = 1_000_000L, savedElapsed = 70_000L, boot = 4)

        // After a reboot the elapsed clock starts again near zero; 90 s of wall time have gone by.
        val restored = TimerJournal.decode(raw, wallNow = 1_090_000L, elapsedNow = 5_000L, boot = 5)
        // In the same boot, the elapsed clock's own gap counts.
        val sameBoot = TimerJournal.decode(raw, wallNow = 9_999_999L, elapsedNow = 100_000L, boot = 4)

        // Both cases restore accumulatedMs plus the gap since the save. After a reboot that gap is
        // the 90 s of wall time. In the same boot it is 100 000 - 70 000 = 30 s of elapsed time.
        // The 20 s from start to save is not added.
        assertEquals(TimerStatus.RUNNING, restored.status)
        assertEquals(60_000L + 90_000L, restored.currentElapsedMs(5_000L))
        assertEquals(60_000L + 30_000L, sameBoot.currentElapsedMs(100_000L))
    }

    @Test
    fun decisionFreezesAtTargetBeforeTheIdleLimit() {
        val pomodoro = TimerState(status = TimerStatus.RUNNING, mode = TimerMode.POMODORO, workMin = 25, startElapsedMs = 0L)
        // At one minute nothing is due and the time is 60 000 ms. At 30 minutes the 25-minute
        // target is due and the time is held at 25 minutes.
        assertEquals(TimerJournal.Decision(TimerJournal.Due.NONE, 60_000L), TimerJournal.decision(pomodoro, 60_000L))
        assertEquals(TimerJournal.Decision(TimerJournal.Due.TARGET, 25 * 60_000L), TimerJournal.decision(pomodoro, 30 * 60_000L))
        val stopwatch = pomodoro.copy(mode = TimerMode.STOPWATCH)
        // Without the pomodoro target, the stopwatch runs on to RUNNING_LIMIT_MS, where a running
        // review is due.
        assertEquals(TimerJournal.Due.REVIEW_RUNNING, TimerJournal.decision(stopwatch, TimerJournal.RUNNING_LIMIT_MS).due)
        val paused = stopwatch.copy(status = TimerStatus.PAUSED)
        // Paused at the same time, the timer is due to be saved, and its time is reported as
        // PAUSED_LIMIT_MS.
        assertEquals(TimerJournal.Decision(TimerJournal.Due.SAVE_PAUSED, TimerJournal.PAUSED_LIMIT_MS), TimerJournal.decision(paused, TimerJournal.RUNNING_LIMIT_MS))
    }
}
