/*
 * Suspends on block, stores the string it returns in target, then clears the loading flag.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

suspend inline fun CoroutineScope.StringLoadCoroutine(
    block: suspend () -> String,
    target: MutableState<String>,
    loading: MutableState<Boolean>,
) {
    val s = block()
    target.value = s
    // This runs only after block returns, so an exception from block leaves loading unchanged.
    loading.value = false
}
