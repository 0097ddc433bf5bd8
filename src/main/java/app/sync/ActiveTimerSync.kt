/*
 * Sends the current timer state to the server with a PUT to the active-timer endpoint. When the
 * timer is idle only a clear flag is sent; otherwise the running session is described in full.
 * Nothing happens without a stored token, and any failure is discarded.
 */
package app.sync

import com.dorreno.odakyks.domain.TimerState
import com.dorreno.odakyks.domain.TimerStatus
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.util.Locale

internal suspend fun CoroutineScope.sync(client: OdakyksRepository, state: TimerState) {
    if (client.getToken().isNullOrBlank()) return
    runCatching {
        // An idle status sends only the clear flag, so no session fields go out while nothing
        // runs.
        val body = if (state.status == TimerStatus.IDLE) {
            JSONObject().put("clear", true)
        } else {
            JSONObject()
                .put("status", state.status.name.lowercase(Locale.ROOT))
                .put("timerKey", state.timerKey)
                .put("localJournal", !state.timerKey.isNullOrBlank())
                .put("mode", state.mode.name.lowercase(Locale.ROOT))
                .put("subject", state.subject)
                .put("topic", state.topic)
                .put("startedAt", state.wallStartedAtMs)
                .put("accumulatedMs", state.accumulatedMs)
                .put("targetMs", state.targetDurationMs())
                .put("workMin", state.workMin)
                .put("breakMin", state.breakMin)
        }
        client.sendAuthorized("PUT", "/api/active", body)
    }
}
