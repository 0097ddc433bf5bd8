/*
 * Ends a screen load by running the loader, lowering the loading flag and keeping any message. If
 * loader throws, loading stays true and result is left untouched.
 */
package app.ui

import androidx.compose.runtime.MutableState

/** Awaits loader, then clears loading and stores a non-null returned message in result. */
suspend fun loadIntoState(
    loader: suspend () -> String?,
    loading: MutableState<Boolean>,
    result: MutableState<String?>
) {
    val loaded = loader()
    // Cleared even on a null load, when result keeps its old value.
    loading.value = false
    if (loaded != null) {
        result.value = loaded
    }
}
