/*
 * Sends the e-mail code as a one-argument action. A failure without a message gets the fixed text,
 * so null means success only.
 */
package app.ui

import app.sync.OdakyksRepository

class SendEmailCodeCoroutine(
    private val repository: OdakyksRepository,
) : suspend (String) -> String? {
    /**
     * Null on success, otherwise the failure's message.
     */
    override suspend fun invoke(
        email: String,
    ): String? = repository.sendMailCode(email).exceptionOrNull()?.let { it.message ?: "Kod gönderilemedi." }
}
