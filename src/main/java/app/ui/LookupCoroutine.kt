package app.ui

import app.sync.OdakyksRepository

class LookupCoroutine(
    private val repository: OdakyksRepository
) : suspend (String) -> String? {

    /**
     * Forwards the query unchanged to the repository, with no trimming or checks. Null on
     * success, otherwise the failure's message.
     */
    override suspend fun invoke(query: String): String? {
        return repository.sendResetCode(query).exceptionOrNull()?.let { it.message ?: "Kod gönderilemedi." }
    }

}
