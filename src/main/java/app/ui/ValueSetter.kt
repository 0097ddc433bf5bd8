package app.ui

import androidx.compose.runtime.MutableState

/** Returns a callback that stores [value] in [state]. */
internal fun valueSetter(
    value: String,
    state: MutableState<String>,
): () -> Unit = { state.value = value }
