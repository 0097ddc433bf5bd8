/*
 * Unlike SendEmailCodeCoroutine, a failure without a message returns null here, the same as
 * success.
 */
package app.ui

import app.sync.OdakyksRepository

/**
 * Sends the e-mail code: null on success, otherwise the failure's message.
 */
suspend fun sendEmailCode(email: String, repository: OdakyksRepository): String? {
    return repository.sendMailCode(email).exceptionOrNull()?.message
}
