package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A zero-argument action that dispatches on variant. The secondary constructors fix variant to 0
 * or 1.
 */
class ActionLambda private constructor(
    private val variant: Int,
    private val scope: CoroutineScope,
    private val callback: Function1<*, *>,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>
) : () -> Unit {

    constructor(
        scope: CoroutineScope,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        resultCallback: LoadResultCallback
    ) : this(1, scope, resultCallback, firstState, secondState)

    constructor(
        scope: CoroutineScope,
        callback: Function1<*, *>,
        firstState: MutableState<*>,
        secondState: MutableState<*>
    ) : this(0, scope, callback, firstState, secondState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Variant 1 sets firstState to null and secondState to true before launching, so both are
        // updated before the coroutine runs.
        when (variant) {
            0 -> {
                scope.launch(block = GoogleSignInCoroutine(callback, firstState, secondState, null))
            }
            else -> {
                (firstState as MutableState<Any?>).value = null
                (secondState as MutableState<Any?>).value = true
                // The states are passed in swapped order, with secondState first.
                scope.launch(block = LoadStateSuspendLambda(callback as LoadResultCallback, secondState, firstState, null))
            }
        }
    }
}
