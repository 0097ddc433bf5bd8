/*
 * Holds an immutable study-timer snapshot, deriving elapsed time from a stored total plus the span
 * since a start mark, and choosing a target length by mode.
 */
package com.dorreno.odakyks.domain

data class TimerState(
    val status: TimerStatus = TimerStatus.IDLE,
    val mode: TimerMode = TimerMode.STOPWATCH,

    val subject: String = "TYT Matematik",
    val topic: String = "",

    // While RUNNING or BREAK, elapsed = accumulatedMs + (now - startElapsedMs).
    // Otherwise, elapsed = accumulatedMs.
    val startElapsedMs: Long = 0L,
    val wallStartedAtMs: Long = 0L,
    val accumulatedMs: Long = 0L,

    // Pomodoro config
    val workMin: Int = 50,
    val breakMin: Int = 10,
    val examMin: Int = 165,
    val isBreakPhase: Boolean = false,

    val timerKey: String = "",
    val dayDurationsMs: Map<String, Long> = emptyMap(),

    val lastInteractionWallMs: Long = 0L,
    val lastInteractionElapsedMs: Long = 0L,
    val needsReview: Boolean = false,

    val pendingSave: Boolean = false,

    val startBreakAfterSave: Boolean = false,

    val saveQCorrect: Int = 0,
    val saveQWrong: Int = 0,
    val saveNote: String = ""
) {
    /**
     * A negative span, such as a now earlier than startElapsedMs, counts as zero, so elapsed never
     * falls below accumulatedMs; other statuses return the stored total.
     */
    fun currentElapsedMs(nowMs: Long): Long = when (status) {
        TimerStatus.RUNNING, TimerStatus.BREAK ->
            accumulatedMs + (nowMs - startElapsedMs).coerceAtLeast(0L)
        else -> accumulatedMs
    }

    /** Target duration in ms for POMODORO and EXAM modes; 0 for STOPWATCH. */
    fun targetDurationMs(): Long = when (mode) {
        TimerMode.STOPWATCH -> 0L
        // Multiplying by a Long constant keeps the product Long; workMin 50 gives 3,000,000 ms,
        // and breakMin 10 gives 600,000 ms in a break phase.
        TimerMode.POMODORO -> (if (isBreakPhase) breakMin else workMin) * 60_000L
        // The default examMin of 165 gives 9,900,000 ms.
        TimerMode.EXAM -> examMin * 60_000L
    }
}
