/*
 * Saves the selected topic keys by running SaveTopicsRequest on the IO dispatcher. A new request
 * is built on every invoke from the same set and repository, so keys added to the set before a
 * call are part of that save.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.sync.OdakyksRepository
import app.sync.SaveTopicsRequest

class SaveTopicsAction(
    private val repository: OdakyksRepository,
    private val selectedKeys: LinkedHashSet<String>
) {
    /**
     * Runs the save request as a block on the IO dispatcher; returns when it finishes.
     */
    suspend fun invoke() {
        // invoke suspends until the block completes. An exception thrown inside it is rethrown
        // here.
        withContext(Dispatchers.IO, SaveTopicsRequest(null, selectedKeys, repository) as suspend CoroutineScope.() -> Unit)
    }
}
