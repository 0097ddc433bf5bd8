/*
 * Builds an exam record from per-subject correct and wrong counts, saves it locally, and keeps its
 * id in pending_exam_ids until the server accepts it. The id is added before any upload, and only
 * a successful POST removes it, so a failed or skipped upload leaves it for a later sync. Upload
 * errors are caught inside and do not fail the Result; errors while building or saving the exam
 * do.
 */
package app.sync

import org.json.JSONArray
import org.json.JSONObject

class SaveExamCoroutine(
    private val results: List<Triple<String, Int, Int>>,
    private val examType: String,
    private val track: String,
    private val title: String,
    private val durationMin: Int,
    private val repository: OdakyksRepository
) {
    suspend fun run(): Result<Unit> {
        return runCatching {
            val details = JSONArray()
            // Running totals of correct and wrong answers across all subjects.
            var c = 0; var w = 0
            results.forEach { (name, cc, ww) ->
                // Net score (four wrong answers cancel one correct), truncated to two decimals
                details.put(JSONObject().put("name", name).put("correct", cc).put("wrong", ww).put("net", ((cc - ww / 4.0) * 100.0).toInt() / 100.0))
                c += cc; w += ww
            }
            val exam = JSONObject().put("id", "ex_${System.currentTimeMillis()}")
                .put("type", examType).put("track", track).put("title", title)
                .put("durationMin", durationMin).put("correct", c).put("wrong", w)
                .put("net", ((c - w / 4.0) * 100.0).toInt() / 100.0).put("date", OdakyksRepository.todayKey()).put("details", details)
            repository.saveExam(exam)
            val id = exam.optString("id")
            repository.saveStringSet("pending_exam_ids", repository.getStringSet("pending_exam_ids").apply { add(id) })
            if (!repository.getToken().isBlank()) {
                // The inner runCatching keeps a network failure from failing the whole run.
                val syncResult = runCatching { repository.sendRequest("POST", "/api/exams", exam, token = repository.getToken()) }
                val ok = syncResult.isSuccess
                if (ok) repository.saveStringSet("pending_exam_ids", repository.getStringSet("pending_exam_ids").apply { remove(id) })
                // A set holds each id once, so adding it again changes nothing.
                if (!ok && id.isNotBlank()) repository.saveStringSet("pending_exam_ids", repository.getStringSet("pending_exam_ids").apply { add(id) })
            } else if (id.isNotBlank()) repository.saveStringSet("pending_exam_ids", repository.getStringSet("pending_exam_ids").apply { add(id) })
        }
    }
}
