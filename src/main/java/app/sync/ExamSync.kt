/*
 * Imports a batch of exam JSON objects into the phone's stored exam list and uploads each one, all
 * while holding the repository's shared sync mutex. The session is checked first. Then the
 * server's exams are merged with locally pending exams into an id-keyed map. Each imported exam is
 * matched against that map by id or fingerprint, and either skipped or saved locally as pending
 * before being POSTed. Pending is cleared only when the upload succeeds. The added, skipped,
 * failed and updated counts come back in the Result.
 */
package app.sync

import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

class ExamSync(
    private val api: OdakyksRepository,
    private val userId: String,
    private val exams: List<JSONObject>,
) {
    /**
     * Runs under the shared syncMutex lock, and every failure is returned inside the Result.
     */
    suspend operator fun invoke(): Result<ImportResult> =
        OdakyksRepository.syncMutex.withLock {
            runCatching {
                val token = api.getToken()
                // The session counts as valid only with a non-blank token and a profile whose id
                // equals userId. require throws here, and runCatching turns that into a failed
                // Result.
                require(!token.isNullOrBlank() && api.getUserProfile()?.id == userId) {
                    "OdakYKS oturumu değişti. Yeniden senkronize edin."
                }
                val prefs = api.getPrefs()
                val response = api.sendRequest("GET", "/api/exams", null, token)
                val remoteExams = response.getJSONArray("exams")
                val localArray = JSONArray(prefs.getString("local_exams", "[]") ?: "[]")
                val pendingIds = prefs.getStringSet("pending_exam_ids", emptySet()) ?: emptySet()
                val remote = (0 until remoteExams.length()).map(remoteExams::getJSONObject)
                val local = (0 until localArray.length()).map(localArray::getJSONObject)
                // Only local exams whose id is in the pending set are carried over. Other
                // local-only exams are not in the map, so the first save overwrites them.
                val pending = local.filter { it.optString("id") in pendingIds }
                // Pending local exams come last so they replace remote entries with the same id
                val protectedRemote = remote + pending
                // A LinkedHashMap keeps insertion order, and putting an existing id replaces the
                // value without moving it. So a pending copy takes the remote entry's position.
                val result = linkedMapOf<String, JSONObject>().apply {
                    protectedRemote.forEach { put(it.optString("id"), it) }
                }
                var added = 0
                var skipped = 0
                var failed = 0
                var updated = 0

                exams.forEach { imported ->
                    check(api.getToken() == token && api.getUserProfile()?.id == userId) {
                        "OdakYKS oturumu değişti. Aktarım durduruldu."
                    }
                    // Lookup is by id first, then by fingerprint against every merged exam.
                    // getString throws if the imported exam has no id, and that fails the whole
                    // run.
                    val existing = result[imported.getString("id")]
                        ?: result.values.firstOrNull {
                            ExamConverter.fingerprint(it) == ExamConverter.fingerprint(imported)
                        }
                    val hasAnalysis = imported.has("analysis")
                    // An existing exam is skipped when the import has no analysis, or when both
                    // analyses serialize identically. A differing analysis falls through to an
                    // update.
                    if (existing != null && (
                            !hasAnalysis ||
                                ExamConverter.jsonToString(existing.optJSONObject("analysis")) ==
                                ExamConverter.jsonToString(imported.optJSONObject("analysis"))
                            )
                    ) {
                        skipped++
                        return@forEach
                    }
                    val exam = if (existing == null) {
                        JSONObject(imported.toString())
                    } else {
                        // The existing exam is copied and only its analysis is replaced, so its
                        // other fields and its id are kept.
                        JSONObject(existing.toString()).put("analysis", imported.getJSONObject("analysis"))
                    }
                    val id = exam.getString("id")
                    // The set is re-read from prefs instead of reusing pendingIds, so ids added
                    // earlier in this loop are kept. It is copied because the set returned by
                    // getStringSet must not be modified.
                    val currentPending = prefs.getStringSet("pending_exam_ids", emptySet()) ?: emptySet()
                    val nextPending = currentPending.toMutableSet().apply { add(id) }
                    result[id] = exam
                    // The whole merged map is rewritten on each iteration, not just the changed
                    // exam.
                    val nextLocal = JSONArray(result.values.toList())
                    val saved = prefs.edit()
                        .putString("local_exams", nextLocal.toString())
                        .putStringSet("pending_exam_ids", nextPending)
                        .commit()
                    // commit writes synchronously and returns false on failure. check then throws,
                    // which ends the import before any upload of this exam.
                    check(saved) { "Deneme telefona kaydedilemedi." }
                    // Upload errors are caught here and only counted, so the loop continues and
                    // the exam stays pending.
                    runCatching {
                        api.sendRequest("POST", "/api/exams", exam, token)
                    }.onSuccess {
                        nextPending.remove(id)
                        prefs.edit()
                            .putStringSet("pending_exam_ids", nextPending)
                            .commit()
                    }.onFailure {
                        failed++
                    }
                    // Added and updated counts include exams whose upload failed.
                    if (existing == null) added++ else updated++
                }
                // Exams whose upload failed stay pending on the phone.
                ImportResult(
                    added,
                    skipped,
                    failed,
                    updated,
                )
            }
        }
}
