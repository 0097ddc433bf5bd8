package app.ui

import androidx.compose.runtime.MutableState

suspend fun SubmitSuspendLambda(
    subject: String,
    period: String,
    type: String,
    count: Int,
    items: List<ScheduleItem>,
    repository: OdakyksRepository,
    resultState: MutableState<List<ScheduleItem>>
): String? {
    val result = repository.submitPlanner(subject, period, type, count, items)
    if (result.isSuccess) {
        // Sessions are re-synced only when the submit succeeded.
        resultState.value = repository.syncSessions()
    }
    // Null on success; on failure the exception message, which can itself be null.
    return result.exceptionOrNull()?.message
}
