package app.ui

import app.sync.OdakyksRepository

class LookupCoroutine(
    private val repository: OdakyksRepository
) : suspend (String) -> Result<Any?> {

    /**
     * Forwards the query unchanged to the repository, with no trimming or checks.
     */
    override suspend fun invoke(query: String): Result<Any?> {
        return repository.lookup(query)
    }

}
