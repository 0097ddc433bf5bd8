package app.ui

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

/**
 * The given coroutine scope goes unused; only the repository call runs.
 */
class SyncCoroutine(private val repo: PagerState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        repo.animateScrollToPage(0)
    }
}
