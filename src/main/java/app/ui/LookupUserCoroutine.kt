package app.ui

import app.sync.OdakyksRepository

class LookupUserCoroutine(
    private val repository: OdakyksRepository,
) : suspend (String) -> Result<String> {
    /**
     * Returns the repository Result as it is. Failures are neither unwrapped nor caught here.
     */
    override suspend fun invoke(
        email: String,
    ): Result<String> = repository.fetchRemoteText(email)
}
