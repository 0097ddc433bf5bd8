package app.ui

import kotlinx.coroutines.CoroutineScope

/**
 * The given coroutine scope goes unused; only the repository call runs.
 */
class SyncCoroutine(private val repo: u.z_2) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        u.z_2.g(repo, 0)
    }
}
