/*
 * Finishes a StudyTimerService commit once its result is known. A failure posts an alert and
 * refreshes the notification, and the session state is left alone. A success records the save
 * time, then either resets the timer or puts the service's shared state into a pomodoro break
 * built from the saved snapshot.
 */
package com.dorreno.odakyks.service

import android.os.SystemClock
import com.dorreno.odakyks.domain.TimerJournal
import com.dorreno.odakyks.domain.TimerMode
import com.dorreno.odakyks.domain.TimerState
import com.dorreno.odakyks.domain.TimerStatus

// Finishes a pending commit of StudyTimerService: on success it starts the break or resets
// the timer, on failure it keeps the session and tells the user it will be saved later.
internal class CommitPendingCoroutine(
    internal val service: StudyTimerService,
    internal val result: Result<*>,
    internal val saved: TimerState,
) {
    internal fun run() {
        // Cleared before branching, so both outcomes end the commit.
        service.committing = false
        if (result.isFailure) {
            service.postAlertNotification(
                "Ders kaydı bekliyor",
                "Süren korundu. Uygulamayı yeniden açtığında tekrar kaydedilecek.",
            )
            service.updateNotification()
        } else {
            StudyTimerService._lastSavedEvent.value = System.currentTimeMillis()
            if (!saved.startBreakAfterSave) {
                service.stopAndReset()
            } else {
                // Each clock is read once and its value is used twice in the new state, so the
                // paired start fields always match.
                val breakStartedElapsed = SystemClock.elapsedRealtime()
                val breakStartedWall = System.currentTimeMillis()
                // The break starts at 0L elapsed, with a fresh journal key and an empty map, and
                // keeps the saved subject, topic and durations.
                StudyTimerService._state.value = TimerState(
                    TimerStatus.BREAK,
                    TimerMode.POMODORO,
                    saved.subject,
                    saved.topic,
                    breakStartedElapsed,
                    breakStartedWall,
                    0L,
                    saved.workMin,
                    saved.breakMin,
                    saved.examMin,
                    true,
                    TimerJournal.key(),
                    emptyMap(),
                    breakStartedWall,
                    breakStartedElapsed,
                )
                // Runs after the state is replaced, so the refresh sees the BREAK state.
                service.refresh()
            }
        }
    }
}
