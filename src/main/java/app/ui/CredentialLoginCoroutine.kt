package app.ui

import app.sync.OdakyksRepository

class CredentialLoginCoroutine(
    private val trailingBaseline: Int,
    private val value: OdakyksRepository,
) : suspend (String, String, String) -> String? {
    /**
     * Passes the three strings to resetPassword in order: null on success, otherwise the
     * failure's message.
     */
    override suspend fun invoke(
        name: String,
        audiosEffect: String,
        input: String,
    ): String? = value.resetPassword(name, audiosEffect, input).exceptionOrNull()?.let { it.message ?: "Şifre güncellenemedi." }
}
