/*
 * Builds a no-argument callback that writes a value into one shared MutableState, chosen by
 * `index`. Indices 0 and 5 flip the current Boolean, and 17 to 20 store fixed state strings. The
 * other indices up to 23 store true or false, except index 1, which stores null. Any index outside
 * 0 to 23 also stores null. The same state can therefore hold a Boolean, a String or null.
 */
package app.ui

import androidx.compose.runtime.MutableState

fun StateToggleLambda(index: Int, state: MutableState<Any?>): () -> Unit = {
    when (index) {
        0 -> {
            val themes = THEMES
            // `state.value` must already be a Boolean here. Null or a String in the state makes
            // the cast throw.
            state.value = !(state.value as Boolean)
        }
        1 -> {
            val themes = THEMES
            state.value = null
        }
        2 -> state.value = false
        3 -> {
            val themes = THEMES
            state.value = false
        }
        4 -> {
            val themes = THEMES
            state.value = true
        }
        5 -> {
            val themes = THEMES
            // Same flip as index 0, with the same requirement that the state holds a Boolean.
            state.value = !(state.value as Boolean)
        }
        6 -> {
            val themes = THEMES
            state.value = false
        }
        7 -> {
            val themes = THEMES
            state.value = true
        }
        8 -> {
            val themes = THEMES
            state.value = true
        }
        9 -> {
            val themes = THEMES
            state.value = true
        }
        10 -> {
            val themes = THEMES
            state.value = false
        }
        11 -> {
            val themes = THEMES
            state.value = false
        }
        12 -> {
            val themes = THEMES
            state.value = false
        }
        13 -> {
            val themes = THEMES
            state.value = false
        }
        14 -> {
            val themes = THEMES
            state.value = true
        }
        15 -> {
            val themes = THEMES
            state.value = false
        }
        16 -> {
            val themes = THEMES
            state.value = false
        }
        // Indices 17 to 20 store strings, so a state toggled by 0 or 5 must not also be driven by
        // these.
        17 -> state.value = "auth"
        18 -> state.value = "choose"
        19 -> state.value = "start"
        20 -> state.value = "end"
        21 -> state.value = true
        22 -> state.value = false
        23 -> state.value = false
        else -> state.value = null
    }
}
