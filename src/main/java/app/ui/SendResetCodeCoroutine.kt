/*
 * Requests a reset code for an identifier, as a one-argument action for the login screen. A
 * failure without a message returns the fixed text, so null comes back only on success.
 */
package app.ui

import app.sync.OdakyksRepository

class SendResetCodeCoroutine(
    private val repository: OdakyksRepository
) : suspend (String) -> String? {

    /**
     * Forwards the identifier unchanged to the repository, with no trimming or checks. Null on
     * success, otherwise the failure's message.
     */
    override suspend fun invoke(identifier: String): String? {
        return repository.sendResetCode(identifier).exceptionOrNull()?.let { it.message ?: "Kod gönderilemedi." }
    }

}
