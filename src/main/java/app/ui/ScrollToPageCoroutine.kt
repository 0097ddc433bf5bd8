/*
 * Animates a stored pager to a page index fixed at construction, as a block that takes a
 * CoroutineScope. One instance therefore always targets the same page, and suspends until the
 * animation ends or is cancelled.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.pager.PagerState

/**
 * This is a suspend block over CoroutineScope, and the scope argument goes unused.
 */
internal class ScrollToPageCoroutine(
    pager: PagerState,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {

    private val pager: PagerState = pager

    /**
     * This scrolls the stored pager to index.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        pager.animateScrollToPage(index)
    }
}
