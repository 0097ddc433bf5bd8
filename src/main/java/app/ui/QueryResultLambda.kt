package app.ui

import androidx.compose.runtime.MutableState

// Runs the action on the trimmed input, then publishes its result or error message.
suspend fun queryResult(
    action: suspend (String) -> Result<String>,
    input: MutableState<String>,
    loading: MutableState<Boolean>,
    result: MutableState<String?>,
    success: MutableState<Boolean?>,
    error: MutableState<String?>
) {
    val value = input.value.trim()
    val outcome = action(value)
    // Loading is cleared before either branch runs, so it ends on success and on failure alike.
    loading.value = false
    outcome.onSuccess { payload ->
        result.value = payload
        success.value = true
    }.onFailure { cause ->
        error.value = cause.message
    }
}
