package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A zero-argument action: the "Eşitle" button's click (SoundSettingsItem). Variant 0, whose
 * coroutine class no file holds and which nothing built, is gone.
 */
class ActionLambda private constructor(
    private val variant: Int,
    private val scope: CoroutineScope,
    private val callback: suspend () -> String?,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>
) : () -> Unit {

    constructor(
        scope: CoroutineScope,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        resultCallback: suspend () -> String?
    ) : this(1, scope, resultCallback, firstState, secondState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Variant 1 sets firstState to null and secondState to true before launching, so both are
        // updated before the coroutine runs.
        when (variant) {
            else -> {
                (firstState as MutableState<Any?>).value = null
                (secondState as MutableState<Any?>).value = true
                // The states are passed in swapped order, with secondState first.
                scope.launch { loadIntoState(callback, secondState as MutableState<Boolean>, firstState as MutableState<String?>) }
            }
        }
    }
}
