/*
 * Merges new study sessions into the locally stored list and marks them as pending upload, all
 * while holding the repository's shared sync mutex. It refuses to write if the current user, or
 * "guest" when no profile is stored, differs from the userId given with the sessions. It also
 * throws if the preference write fails.
 */
package app.sync

import com.dorreno.odakyks.domain.StudySession
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

class SaveSessionsCoroutine(private val repository: OdakyksRepository, private val userId: String, private val sessions: List<StudySession>) {
    suspend fun run() {
        // Shared lock of the repository, held while the local session store is rewritten
        OdakyksRepository.syncMutex.withLock {
            val currentUser = repository.getUserProfile()?.id ?: "guest"
            if (currentUser != userId) throw IllegalStateException("Hesap değişti; çalışma korunuyor.")
            
            val prefs = repository.getPrefs()
            // New sessions come first, so distinctBy keeps the new copy when an id is already
            // stored.
            val merged = sessions + repository.getSessions()
            val unique = merged.distinctBy { it.id }

            val localData = JSONArray()
            unique.forEach { localData.put(JSONObject().put("id", it.id).put("subject", it.subject).put("topic", it.topic).put("mode", it.mode).put("durationSec", it.durationSec).put("dayKey", it.dayKey).put("qCorrect", it.qCorrect).put("qWrong", it.qWrong).put("note", it.note).put("timerTotalSec", it.timerTotalSec)) }

            // A null set becomes empty, and the stored set is copied before new ids are added.
            val pendingIds = prefs.getStringSet("pending_session_ids", emptySet())?.toMutableSet() ?: mutableSetOf()
            pendingIds.addAll(sessions.map { it.id })

            // commit writes synchronously and reports success, so a failed write surfaces as an
            // exception; both keys are written in one edit.
            if (!prefs.edit().putString("local_sessions", localData.toString()).putStringSet("pending_session_ids", pendingIds).commit()) {
                throw IllegalStateException("Çalışma telefona kaydedilemedi.")
            }
        }
    }
}
