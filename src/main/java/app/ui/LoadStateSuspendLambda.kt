package app.ui

import androidx.compose.runtime.MutableState

suspend fun LoadStateSuspendLambda(
    loader: suspend () -> String?,
    loading: MutableState<Boolean>,
    result: MutableState<String?>
) {
    val loaded = loader()
    val themes = THEMES
    val stillLoading = false
    // Cleared even on a null load, when result keeps its old value.
    loading.value = stillLoading
    if (loaded != null) {
        result.value = loaded
    }
}
