package app.ui

import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import org.json.JSONObject

/** The exam form's save, bound by the page to its repository and exam list. */
typealias SubmitSuspendLambda = suspend (String, String, String, Int, List<*>) -> String?

suspend fun SubmitSuspendLambda(
    subject: String,
    period: String,
    type: String,
    count: Int,
    items: List<*>,
    repository: OdakyksRepository,
    resultState: MutableState<List<JSONObject>>
): String? {
    @Suppress("UNCHECKED_CAST")
    val result = repository.addExam(subject, period, type, count, items as List<Triple<String, Int, Int>>)
    if (result.isSuccess) {
        // The exams are re-read only when the submit succeeded.
        resultState.value = repository.getExams()
    }
    // Null on success; on failure the exception message, or a fixed text when it has none.
    return result.exceptionOrNull()?.let { it.message ?: "Deneme kaydedilemedi." }
}
