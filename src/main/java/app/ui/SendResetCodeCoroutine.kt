package app.ui

import app.sync.OdakyksRepository

class SendResetCodeCoroutine(private val repository: OdakyksRepository) : suspend (String) -> String? {
    override suspend fun invoke(identifier: String): String? {
        // Failures come back inside the Result rather than being thrown; null on success.
        return repository.fetchRemoteValue(identifier).exceptionOrNull()?.let { it.message ?: "Kod gönderilemedi." }
    }
}
