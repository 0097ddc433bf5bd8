/*
 * Handles password login from the account panel. It calls the repository, and on success stores
 * the returned profile and clears accountVisible. The returned string is either null or the
 * failure's message, ready for the caller to show.
 */
package app.ui

import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.UserProfile
import androidx.compose.runtime.MutableState

class LoginUserCoroutine(
    private val repository: OdakyksRepository,
    private val profileState: MutableState<UserProfile?>,
    private val accountVisible: MutableState<Boolean>,
) : suspend (String, String) -> String? {
    override suspend fun invoke(
        username: String,
        password: String,
    ): String? {
        val outcome = repository.loginWithPassword(username, password)

        // On failure neither state is touched, so accountVisible keeps its current value.
        outcome.onSuccess {
            // The profile is stored before accountVisible is cleared, so the profile is already
            // set by the time the flag changes.
            profileState.value = it
            accountVisible.value = false
        }

        // Null on success, and also on a failure whose exception has no message.
        return outcome.exceptionOrNull()?.message
    }
}
