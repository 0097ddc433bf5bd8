package app.ui

import androidx.compose.runtime.MutableState
import app.sync.ImportResult
import app.sync.OdakyksRepository
import org.json.JSONObject

/** The import's push, bound by the page to its repository and exam list. */
typealias ExamImportPush = suspend (List<JSONObject>, String) -> Result<ImportResult>

suspend fun pushExamImport(
    exams: List<JSONObject>,
    userId: String,
    repository: OdakyksRepository,
    examsState: MutableState<List<JSONObject>>
): Result<ImportResult> {
    val result = repository.importExams(exams, userId)
    if (result.isSuccess) {
        // The exams are re-read only after a successful push; on failure state is left untouched.
        examsState.value = repository.getExams()
    }
    return result
}
