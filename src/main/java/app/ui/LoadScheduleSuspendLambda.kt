package app.ui

import androidx.compose.runtime.MutableState

suspend fun LoadScheduleSuspendLambda(
    items: List<ScheduleItem>,
    label: String,
    repository: OdakyksRepository,
    resultState: MutableState<List<ScheduleItem>>
): Result<Any?> {
    val result = repository.pushTopics(items, label)
    if (result.isSuccess) {
        // Sessions are re-synced only after a successful push; on failure state is left untouched.
        resultState.value = repository.syncSessions()
    }
    return result
}
