package app.ui

import androidx.compose.runtime.MutableState
import app.sync.ImportResult
import app.sync.OdakyksRepository
import org.json.JSONObject

/** The import's push, bound by the page to its repository and exam list. */
typealias LoadScheduleSuspendLambda = suspend (List<JSONObject>, String) -> Result<ImportResult>

suspend fun LoadScheduleSuspendLambda(
    items: List<JSONObject>,
    label: String,
    repository: OdakyksRepository,
    resultState: MutableState<List<JSONObject>>
): Result<ImportResult> {
    val result = repository.importExams(items, label)
    if (result.isSuccess) {
        // The exams are re-read only after a successful push; on failure state is left untouched.
        resultState.value = repository.getExams()
    }
    return result
}
