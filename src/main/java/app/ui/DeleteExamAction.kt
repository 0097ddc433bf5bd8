/*
 * Deletes an exam through the repository and, only when the delete succeeds, reloads the whole
 * exam list into the shared state before it returns any error text.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import org.json.JSONObject

/** The exam card's delete, bound by the page to its repository and exam list. */
typealias DeleteExamAction = suspend (String) -> String?

suspend fun DeleteExamAction(
    id: String,
    repository: OdakyksRepository,
    resultState: MutableState<List<JSONObject>>
): String? {
    val result = repository.deleteExam(id)
    // The list is fetched again rather than edited in place, so a failed delete leaves resultState
    // exactly as it was.
    if (result.isSuccess) resultState.value = repository.getExams()
    // Null on success; on failure the exception message, shown in the page's header.
    return result.exceptionOrNull()?.let { it.message ?: "Deneme silinemedi." }
}
