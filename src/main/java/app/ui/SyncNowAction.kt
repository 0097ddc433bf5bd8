/*
 * Packages a sync click as a plain () -> Unit that can be passed wherever a callback is expected.
 * Both states are reset synchronously, before the coroutine starts, and the states are then handed
 * to loadIntoState together with syncNow.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The "Eşitle" button's click (SoundSettingsItem): clears the message in firstState, marks the
 * sync running in secondState and launches syncNow in scope.
 */
class SyncNowAction private constructor(
    private val variant: Int,
    private val scope: CoroutineScope,
    private val syncNow: suspend () -> String?,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>
) : () -> Unit {

    /**
     * The only public constructor fixes variant at 1, and invoke treats every variant the same
     * way.
     */
    constructor(
        scope: CoroutineScope,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        syncNow: suspend () -> String?
    ) : this(1, scope, syncNow, firstState, secondState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (variant) {
            else -> {
                (firstState as MutableState<Any?>).value = null
                (secondState as MutableState<Any?>).value = true
                // These casts are unchecked, so callers must pass a MutableState<String?> as
                // firstState and a MutableState<Boolean> as secondState.
                scope.launch { loadIntoState(syncNow, secondState as MutableState<Boolean>, firstState as MutableState<String?>) }
            }
        }
    }
}
