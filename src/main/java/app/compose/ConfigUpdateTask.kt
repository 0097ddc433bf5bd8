package app.compose

import androidx.compose.foundation.lazy.LazyListState
import app.ui.ExamIntentExtras

/**
 * kind 1 sends a config update, and any other kind steps an index.
 */
class ConfigUpdateTask(
    private val argument: Int,
    private val kind: Int,
    private val target: Any?
) : () -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when (kind) {
            1 -> {
                val extras = ExamIntentExtras(argument)
                (target as (Any?, Any?) -> Any?).invoke("com.dorreno.odakyks.ACTION_UPDATE_CONFIG", extras)
                Unit
            }
            else -> {
                // Next index, wrapped into 0 until argument
                val next = (target as LazyListState).firstVisibleItemIndex + 1
                (next % argument + argument) % argument
            }
        }
    }
}
