package app.ui

import app.sync.OdakyksRepository

class CredentialLoginCoroutine(
    private val trailingBaseline: Int,
    private val repository: OdakyksRepository,
) : suspend (String, String, String) -> String? {
    /**
     * Passes the three strings to resetPassword in order: null on success, otherwise the
     * failure's message.
     */
    override suspend fun invoke(
        identifier: String,
        code: String,
        newPassword: String,
    ): String? = repository.resetPassword(identifier, code, newPassword).exceptionOrNull()?.let { it.message ?: "Şifre güncellenemedi." }
}
