package app.ui

import app.sync.OdakyksRepository

/**
 * Sends the e-mail code: null on success, otherwise the failure's message.
 */
suspend fun fetchLambda(key: String, repository: OdakyksRepository): String? {
    return repository.sendMailCode(key).exceptionOrNull()?.message
}
