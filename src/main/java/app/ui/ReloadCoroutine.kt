package app.ui

import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.pager.PagerState

/**
 * This is a suspend block over CoroutineScope, and the scope argument goes unused.
 */
internal class ReloadCoroutine(
    owner: PagerState,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {

    private val owner: PagerState = owner

    /**
     * This scrolls the stored pager to index.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        owner.animateScrollToPage(index)
    }
}
