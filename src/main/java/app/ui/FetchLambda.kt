package app.ui

import app.sync.OdakyksRepository

/**
 * Returns the repository's Result as is, with the key passed through unchanged.
 */
suspend fun fetchLambda(key: String, repository: OdakyksRepository): Result<String> {
    return repository.fetchRemoteText(key)
}
