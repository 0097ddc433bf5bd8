/*
 * Saves, restores and accounts for an active study timer. encode and decode turn a TimerState into
 * version-2 JSON stamped with the wall clock, elapsed clock and boot number, so decode can measure
 * time lost while stored. checkpoint spreads elapsed time into per-day buckets, and freezeAt
 * pauses at a past instant. decision picks the next due event, and records splits the buckets into
 * StudySession rows.
 */
package com.dorreno.odakyks.domain

import java.time.Instant
import java.time.ZoneId
import java.util.TreeMap
import java.util.UUID
import org.json.JSONObject

object TimerJournal {
    /**
     * Inactivity limits measured from the last interaction: 2 hours while paused, 5 hours while
     * running or on break.
     */
    const val PAUSED_LIMIT_MS = 2 * 60 * 60 * 1_000L
    const val RUNNING_LIMIT_MS = 5 * 60 * 60 * 1_000L
    /**
     * Day keys and midnight splits use this fixed zone, so bucket dates do not depend on the
     * device zone.
     */
    private val zone = ZoneId.of("Europe/Istanbul")

    fun key(): String = UUID.randomUUID().toString().replace("-", "")

    fun day(timeMs: Long): String = Instant.ofEpochMilli(timeMs).atZone(zone).toLocalDate().toString()

    fun encode(state: TimerState, savedWall: Long, savedElapsed: Long, boot: Int): String = JSONObject()
        .put("version", 2)
        .put("status", state.status.name)
        .put("mode", state.mode.name)
        .put("subject", state.subject)
        .put("topic", state.topic)
        .put("accumulatedMs", state.accumulatedMs)
        .put("workMin", state.workMin)
        .put("breakMin", state.breakMin)
        .put("examMin", state.examMin)
        .put("isBreakPhase", state.isBreakPhase)
        .put("timerKey", state.timerKey)
        .put("dayDurationsMs", JSONObject(state.dayDurationsMs))
        .put("lastInteractionWallMs", state.lastInteractionWallMs)
        .put("lastInteractionElapsedMs", state.lastInteractionElapsedMs)
        .put("needsReview", state.needsReview)
        .put("startBreakAfterSave", state.startBreakAfterSave)
        .put("pendingSave", state.pendingSave)
        .put("saveQCorrect", state.saveQCorrect)
        .put("saveQWrong", state.saveQWrong)
        .put("saveNote", state.saveNote)
        .put("savedWall", savedWall)
        .put("savedElapsed", savedElapsed)
        .put("boot", boot)
        .toString()

    fun decode(raw: String, wallNow: Long, elapsedNow: Long, boot: Int): TimerState {
        val json = JSONObject(raw)
        require(json.getInt("version") == 2)
        val savedWall = json.getLong("savedWall")
        val currentBoot = json.optInt("boot", -1)
        // The elapsed clock is used only when the boot number matches and the clock has not gone
        // backwards; a missing boot reads as -1.
        val sameBoot = currentBoot == boot && elapsedNow >= json.getLong("savedElapsed")
        // Saved at elapsed 1,000 and restored at 61,000 on the same boot gives 60,000; otherwise
        // the wall-clock gap, never negative.
        val lostMs = if (sameBoot) {
            elapsedNow - json.getLong("savedElapsed")
        } else {
            (wallNow - savedWall).coerceAtLeast(0L)
        }
        val status = TimerStatus.valueOf(json.getString("status"))
        val running = status == TimerStatus.RUNNING || status == TimerStatus.BREAK
        val daysJson = json.getJSONObject("dayDurationsMs")
        val days = buildMap { daysJson.keys().asSequence().forEach { put(it, daysJson.getLong(it)) } }
        // After a reboot, the last interaction is rebased onto the new elapsed clock by its
        // wall-clock age.
        val lastInteractionElapsed = if (sameBoot) {
            json.getLong("lastInteractionElapsedMs")
        } else {
            elapsedNow - (wallNow - json.getLong("lastInteractionWallMs")).coerceAtLeast(0L)
        }
        // A running or break timer is backdated by lostMs so stored time keeps counting; a paused
        // one restarts at now.
        return TimerState(
            status = status,
            mode = TimerMode.valueOf(json.getString("mode")),
            subject = json.getString("subject"),
            topic = json.optString("topic"),
            startElapsedMs = if (running) elapsedNow - lostMs else elapsedNow,
            wallStartedAtMs = savedWall,
            accumulatedMs = json.getLong("accumulatedMs"),
            workMin = json.getInt("workMin"),
            breakMin = json.getInt("breakMin"),
            examMin = json.getInt("examMin"),
            isBreakPhase = json.optBoolean("isBreakPhase"),
            timerKey = json.getString("timerKey"),
            dayDurationsMs = days,
            lastInteractionWallMs = json.getLong("lastInteractionWallMs"),
            lastInteractionElapsedMs = lastInteractionElapsed,
            needsReview = json.optBoolean("needsReview"),
            pendingSave = json.optBoolean("pendingSave"),
            startBreakAfterSave = json.optBoolean("startBreakAfterSave"),
            saveQCorrect = json.optInt("saveQCorrect"),
            saveQWrong = json.optInt("saveQWrong"),
            saveNote = json.optString("saveNote")
        )
    }

    fun checkpoint(state: TimerState, wallNow: Long, elapsedNow: Long): TimerState {
        // Folds time not yet in any day bucket into the buckets; an idle timer is returned
        // untouched.
        if (state.status == TimerStatus.IDLE) return state
        val totalElapsed = state.currentElapsedMs(elapsedNow).coerceAtLeast(0L)
        val days = state.dayDurationsMs.toMutableMap()
        val counted = days.values.sum()
        var remaining = (totalElapsed - counted).coerceAtLeast(0L)
        // Uncounted time is laid forward from the wall start, or backward from now when no start
        // was recorded.
        val startWall = state.wallStartedAtMs.takeIf { it > 0L } ?: (wallNow - remaining)
        var cursor = startWall
        while (remaining > 0L) {
            val date = Instant.ofEpochMilli(cursor).atZone(zone).toLocalDate()
            val next = date.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
            // Each pass fills up to the next local midnight: from 23:30 with 60 minutes left, 30
            // go to that date and 30 to the next. The floor of 1 keeps the loop advancing.
            val part = minOf(remaining, (next - cursor).coerceAtLeast(1L))
            val key = date.toString()
            days[key] = (days[key] ?: 0L) + part
            remaining -= part
            cursor += part
        }
        // Clocks restart at now, accumulatedMs holds the total, and a blank timerKey gets a new
        // key.
        return state.copy(
            startElapsedMs = elapsedNow,
            wallStartedAtMs = wallNow,
            accumulatedMs = totalElapsed,
            timerKey = state.timerKey.ifBlank { key() },
            dayDurationsMs = days.toMap()
        )
    }

    fun freezeAt(state: TimerState, elapsedAt: Long, wallNow: Long, elapsedNow: Long): TimerState {
        // Estimates the wall time of elapsedAt from the wall start, so checkpoint counts only up
        // to that moment before the paused copy restarts its clocks at now.
        val wallAt = state.wallStartedAtMs + (elapsedAt - state.startElapsedMs).coerceAtLeast(0L)
        return checkpoint(state, wallAt, elapsedAt).copy(
            status = TimerStatus.PAUSED,
            startElapsedMs = elapsedNow,
            wallStartedAtMs = wallNow
        )
    }

    enum class Due { NONE, TARGET, SAVE_PAUSED, REVIEW_RUNNING }

    data class Decision(val due: Due, val elapsedAt: Long)

    fun decision(state: TimerState, now: Long): Decision {
        if (state.status == TimerStatus.IDLE || state.needsReview || state.pendingSave) {
            return Decision(Due.NONE, now)
        }
        val running = state.status == TimerStatus.RUNNING || state.status == TimerStatus.BREAK
        /**
         * Inactivity deadline on the elapsed clock: for example, running with the last interaction
         * at 0 falls due at 18,000,000.
         */
        val idleDue = state.lastInteractionElapsedMs + if (running) RUNNING_LIMIT_MS else PAUSED_LIMIT_MS
        /**
         * Started at 1,000 with a 1,500,000 target and 500,000 accumulated, the target is reached
         * at 1,001,000.
         */
        val target = if (running && state.targetDurationMs() > 0L) {
            state.startElapsedMs + (state.targetDurationMs() - state.accumulatedMs).coerceAtLeast(0L)
        } else Long.MAX_VALUE
        return when {
            // The target wins only when it is due and not after the inactivity deadline; elapsedAt
            // reports when the event fell due.
            target <= now && target <= idleDue -> Decision(Due.TARGET, target)
            idleDue <= now -> Decision(if (running) Due.REVIEW_RUNNING else Due.SAVE_PAUSED, idleDue)
            else -> Decision(Due.NONE, now)
        }
    }

    fun records(state: TimerState): List<StudySession> {
        val sec = state.dayDurationsMs.values.sum() / 1_000L
        if (sec < 10L || state.isBreakPhase) return emptyList()
        val normalizedDays = TreeMap<String, Long>()
        // Keeps only positive days, in chronological order, since ISO date keys sort that way.
        state.dayDurationsMs.forEach { (dateKey, durationMs) -> if (durationMs > 0L) normalizedDays[dateKey] = durationMs }
        val sessions = mutableListOf<StudySession>()
        var carry = 0L
        normalizedDays.forEach { (dateKey, durationMs) ->
            var remaining = (durationMs + carry) / 1_000L
            // Sub-second remainders carry into the next day; any remainder after the last day is
            // dropped.
            carry = (durationMs + carry) % 1_000L
            var index = 0
            while (remaining > 0L) {
                // Rows hold at most 6 hours: a 7-hour day (25,200 s) gives 21,600 and 3,600 s with
                // indices 0 and 1, so the same state yields the same ids.
                val part = minOf(remaining, 6L * 60 * 60)
                sessions += StudySession(
                    "a_${state.timerKey}_${dateKey}_$index",
                    state.subject,
                    state.topic,
                    state.mode.name.lowercase(),
                    part,
                    dateKey,
                    note = state.saveNote,
                    timerTotalSec = sec
                )
                remaining -= part
                index++
            }
        }
        // Question counts go on the last row only, so they are counted once.
        if (sessions.isNotEmpty()) {
            sessions[sessions.lastIndex] = sessions.last().copy(
                qCorrect = state.saveQCorrect,
                qWrong = state.saveQWrong
            )
        }
        return sessions
    }
}
