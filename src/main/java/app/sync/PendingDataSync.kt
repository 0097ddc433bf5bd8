/*
 * Uploads locally queued study data to the server and returns how many items went through.
 * syncPending runs five steps in a fixed order (sessions, exams, topics, planner, daily goal)
 * while holding the repository's shared sync mutex. Sessions and exams are queued as sets of ids
 * in stored preferences, and each id is removed once it is resolved. Topics, planner and goal
 * instead use dirty flags that are cleared only after their PUT returns. Each step runs inside
 * runCatching, so a thrown error leaves that step's pending state for a later call.
 */
package app.sync

import com.dorreno.odakyks.domain.PlannerItem
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

internal class PendingDataSync(private val client: OdakyksRepository) {
    /**
     * Returns 0 at once when there is no token. Otherwise it returns the sum of the steps:
     * sessions and exams count one per record posted, and topics, planner and goal count one each
     * when pushed.
     */
    suspend fun syncPending(): Int {
        if (client.getToken().isNullOrBlank()) return 0
        // Holding the shared mutex serializes this work with any other code that locks it, so two
        // runs cannot read and rewrite the same pending sets at once.
        return OdakyksRepository.syncMutex.withLock {
            var synced = 0
            synced += syncSessions(client)
            synced += syncExams(client)
            synced += syncTopics(client)
            synced += syncPlanner(client)
            synced += syncGoal(client)
            synced
        }
    }

    private suspend fun syncSessions(client: OdakyksRepository): Int {
        var synced = 0
        val pendingSessionIds = client.getStringSet("pending_session_ids")
        // An empty queue returns before the server is asked, avoiding a full session download.
        if (pendingSessionIds.isEmpty()) return synced
        runCatching {
            // If this GET throws, the block aborts before the queue is saved, so every pending id
            // stays queued.
            val all = client.sendRequest("GET", "/api/sessions?all=1", null, client.getToken())
                .optJSONArray("sessions") ?: JSONArray()
            val serverSessions = OdakyksRepository.parseSessions(all)
            val serverIds = serverSessions.map { it.id }.toSet()
            val sessionsById = client.getSessions().associateBy { it.id }
            // The loop iterates the original set and mutates this copy, so removals cannot disturb
            // the iteration.
            val remainingSessionIds = pendingSessionIds.toMutableSet()
            pendingSessionIds.forEach { id ->
                val session = sessionsById[id]
                // Examples of the short-session rule: 5 s on a 1500 s timer is posted, 5 s on an 8
                // s timer is dropped, 0 s is always dropped, and 12 s is never dropped by this
                // rule.
                when {
                    session == null -> remainingSessionIds.remove(id)
                    // Sessions under 10 s are dropped unless they ran at least 1 s on a timer of 10 s or more
                    session.durationSec < 10L && (session.durationSec < 1L || session.timerTotalSec < 10L) ->
                        remainingSessionIds.remove(id)
                    // An id the server already has is dequeued without posting, so repeated runs
                    // do not create duplicates.
                    session.id in serverIds -> remainingSessionIds.remove(id)
                    else -> {
                        val payload = JSONObject()
                            .put("clientId", session.id)
                            .put("subject", session.subject)
                            .put("topic", session.topic)
                            .put("mode", session.mode)
                            .put("durationSec", session.durationSec)
                            .put("timerTotalSec", session.timerTotalSec)
                            .put("dayKey", session.dayKey)
                            .put("qCorrect", session.qCorrect)
                            .put("qWrong", session.qWrong)
                            .put("note", session.note)
                        // A failed POST leaves only this id queued, and the loop moves on to the
                        // others.
                        if (runCatching { client.sendRequest("POST", "/api/sessions", payload, client.getToken()) }.isSuccess) {
                            remainingSessionIds.remove(id)
                            synced++
                        }
                    }
                }
            }
            // The pruned queue is written once, after every id has been handled.
            client.saveStringSet("pending_session_ids", remainingSessionIds)
        }
        return synced
    }

    private suspend fun syncExams(client: OdakyksRepository): Int {
        var synced = 0
        val pendingExamIds = client.getStringSet("pending_exam_ids")
        if (pendingExamIds.isEmpty()) return synced
        runCatching {
            val examsJson = client.sendRequest("GET", "/api/exams", null, client.getToken())
                .optJSONArray("exams") ?: JSONArray()
            // The id set answers membership checks. The mutable copy below shrinks as server exams
            // are matched, so one server exam cannot satisfy two local exams.
            val serverExamIds = (0 until examsJson.length()).map { index ->
                examsJson.getJSONObject(index).optString("id")
            }.toSet()
            val serverExams = (0 until examsJson.length()).map { index -> examsJson.getJSONObject(index) }.toMutableList()
            // Legacy ids mark local exams whose ids may not match the server's, so they also get
            // the signature match below.
            val legacyExamIds = client.getStringSet("legacy_exam_ids")
            val localExamsById = client.getExams().associateBy { it.optString("id") }
            val remainingExamIds = pendingExamIds.toMutableSet()
            pendingExamIds.forEach { id ->
                val exam = localExamsById[id]
                if (exam == null) {
                    remainingExamIds.remove(id)
                    return@forEach
                }
                // Legacy exams are matched against server exams by content instead of id
                val matchingLegacyExamIndex = if (id in legacyExamIds) {
                    val localSignature = client.examSignature(exam)
                    serverExams.indexOfFirst { client.examSignature(it) == localSignature }
                } else {
                    -1
                }
                val serverExam = serverExams.find { it.optString("id") == id }
                val localAnalysis = exam.optJSONObject("analysis")
                val serverAnalysis = serverExam?.optJSONObject("analysis")
                // A push is needed only when the local exam has an analysis key, the server holds
                // the same id, and the two analyses differ as strings. Example: local "a" and
                // server "a" with different analyses re-post "a" even though the id exists.
                val analysisNeedsPush = exam.has("analysis") && serverExam != null &&
                    ExamConverter.jsonToString(localAnalysis) != ExamConverter.jsonToString(serverAnalysis)
                // The exam counts as done if the server has it with the same analysis or if a
                // legacy signature match exists. It is then dequeued without counting toward the
                // result.
                if ((id in serverExamIds && !analysisNeedsPush) || matchingLegacyExamIndex >= 0) {
                    remainingExamIds.remove(id)
                    // An id match is consumed in preference to the legacy signature match.
                    val serverExamIndex = serverExams.indexOfFirst { it.optString("id") == id }
                    if (serverExamIndex >= 0) {
                        serverExams.removeAt(serverExamIndex)
                    } else if (matchingLegacyExamIndex >= 0) {
                        serverExams.removeAt(matchingLegacyExamIndex)
                    }
                } else if (runCatching { client.sendRequest("POST", "/api/exams", exam, client.getToken()) }.isSuccess) {
                    remainingExamIds.remove(id)
                    synced++
                }
            }
            client.saveStringSet("pending_exam_ids", remainingExamIds)
            // Legacy marks are kept only for exams that are still pending.
            client.saveStringSet("legacy_exam_ids", legacyExamIds intersect remainingExamIds)
        }
        return synced
    }

    private suspend fun syncTopics(client: OdakyksRepository): Int {
        var synced = 0
        // The dirty flag gates the whole step; with it unset, no request is made.
        if (client.getPrefs().getBoolean("pending_topics_dirty", false)) {
            runCatching {
                var topicsBeforePush: Set<String> = client.getTopics()
                // When guest topics must be merged, topics the server marks true are added to the
                // local set. Duplicates collapse because the result is a Set.
                if (client.getPrefs().getBoolean("merge_guest_topics", false)) {
                    val remoteCompleted = client.sendRequest("GET", "/api/topics", null, client.getToken())
                        .optJSONObject("completed") ?: JSONObject()
                    topicsBeforePush = topicsBeforePush +
                        remoteCompleted.keys().asSequence().filter { remoteCompleted.optBoolean(it) }.toList()
                }
                val completed = JSONObject()
                topicsBeforePush.forEach { completed.put(it, true) }
                // If this PUT throws, the preference update below is skipped, so both flags stay
                // set for a retry.
                client.sendRequest("PUT", "/api/topics", JSONObject().put("completed", completed), client.getToken())
                val topicsArray = JSONArray()
                topicsBeforePush.forEach { topicsArray.put(it) }
                // The merged set becomes the local copy, and both flags are cleared in the same
                // edit.
                client.getPrefs().edit()
                    .putString("local_topics", topicsArray.toString())
                    .putBoolean("pending_topics_dirty", false)
                    .putBoolean("merge_guest_topics", false)
                    .commit()
                synced++
            }
        }
        return synced
    }

    private suspend fun syncPlanner(client: OdakyksRepository): Int {
        var synced = 0
        if (client.getPrefs().getBoolean("pending_planner_dirty", false)) {
            runCatching {
                var plannerBeforePush: List<PlannerItem> = client.getPlanner()
                if (client.getPrefs().getBoolean("merge_guest_planner", false)) {
                    val remotePlannerJson = client.sendRequest("GET", "/api/planner", null, client.getToken())
                    val remotePlanner = remotePlannerJson.optJSONArray("items") ?: JSONArray()
                    val remoteItems = buildList {
                        for (index in 0 until remotePlanner.length()) {
                            val obj = remotePlanner.getJSONObject(index)
                            // Missing fields fall back to org.json defaults: an empty string, 0 or
                            // false.
                            add(PlannerItem(
                                id = obj.optString("id"),
                                day = obj.optInt("day"),
                                start = obj.optString("start"),
                                end = obj.optString("end"),
                                subject = obj.optString("subject"),
                                note = obj.optString("note"),
                                done = obj.optBoolean("done")
                            ))
                        }
                    }
                    // Local items come first, so distinctBy keeps the local version on an id
                    // clash. Example: local "x" not done and remote "x" done keep "x" not done.
                    plannerBeforePush = (plannerBeforePush + remoteItems).distinctBy { it.id }
                }
                val arr = JSONArray()
                plannerBeforePush.forEach { item ->
                    arr.put(JSONObject().apply {
                        put("id", item.id)
                        put("day", item.day)
                        put("start", item.start)
                        put("end", item.end)
                        put("subject", item.subject)
                        put("note", item.note)
                        put("done", item.done)
                    })
                }
                val plannerPayload = JSONObject().put("items", arr)
                // The whole list replaces the server's planner; a throw here skips the flag reset
                // below.
                client.sendRequest("PUT", "/api/planner", plannerPayload, client.getToken())
                // The pushed array, including any merged remote items, becomes the stored local
                // planner.
                client.getPrefs().edit()
                    .putString("local_planner", arr.toString())
                    .putBoolean("pending_planner_dirty", false)
                    .putBoolean("merge_guest_planner", false)
                    .commit()
                synced++
            }
        }
        return synced
    }

    private suspend fun syncGoal(client: OdakyksRepository): Int {
        var synced = 0
        if (client.getPrefs().getBoolean("pending_goal_dirty", false)) {
            runCatching {
                // Only the daily goal minutes are sent, and the flag is cleared only after this
                // call returns.
                client.sendRequest("PUT", "/api/me", JSONObject().put("dailyGoalMin", client.getDailyGoal()), client.getToken())
                client.getPrefs().edit().putBoolean("pending_goal_dirty", false).apply()
                synced++
            }
        }
        return synced
    }
}
