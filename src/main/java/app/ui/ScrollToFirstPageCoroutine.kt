/*
 * Animates a pager back to page 0 as a block that takes a CoroutineScope. It suspends until the
 * animation ends or the coroutine is cancelled.
 */
package app.ui

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

/**
 * The given coroutine scope goes unused; only the scroll runs.
 */
class ScrollToFirstPageCoroutine(private val pagerState: PagerState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        pagerState.animateScrollToPage(0)
    }
}
