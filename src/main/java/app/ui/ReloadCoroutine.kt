package app.ui

import kotlinx.coroutines.CoroutineScope
import u.B_2
import u.z_2

/**
 * This is a suspend block over CoroutineScope, and the scope argument goes unused.
 */
internal class ReloadCoroutine(
    owner: B_2,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {

    private val owner: z_2 = owner

    /**
     * This forwards the stored owner and index to z_2.g.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        z_2.g(owner, index)
    }
}
