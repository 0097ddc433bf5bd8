package app.ui

import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.UserProfile
import androidx.compose.runtime.MutableState

class ProfileLoadCoroutine3(
    private val repository: OdakyksRepository,
    private val profileState: MutableState<UserProfile?>,
    private val loadingState: MutableState<Boolean>,
) : suspend (String, String) -> String? {
    override suspend fun invoke(
        email: String,
        password: String,
    ): String? {
        val themes = THEMES

        val outcome = repository.loginWithPassword(email, password)

        // On failure neither state is touched, so loadingState keeps its current value.
        outcome.onSuccess {
            profileState.value = it
            loadingState.value = false
        }

        // Null on success, and also on a failure whose exception has no message.
        return outcome.exceptionOrNull()?.message
    }
}
