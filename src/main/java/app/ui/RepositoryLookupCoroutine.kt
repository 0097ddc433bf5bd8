package app.ui

import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.UserProfile

class RepositoryLookupCoroutine(private val repository: OdakyksRepository) : suspend (String) -> Result<UserProfile> {
    override suspend fun invoke(email: String): Result<UserProfile> {
        // Failures come back inside the Result rather than being thrown.
        return repository.fetchRemoteValue(email)
    }
}
