package app.ui

import app.sync.OdakyksRepository

class CredentialLoginCoroutine(
    private val trailingBaseline: Int,
    private val value: OdakyksRepository,
) : suspend (String, String, String) -> Result<Any?> {
    /**
     * Passes the three strings to requestRemote in order and returns its Result as is.
     */
    override suspend fun invoke(
        name: String,
        audiosEffect: String,
        input: String,
    ): Result<Any?> = value.requestRemote(name, audiosEffect, input)
}
