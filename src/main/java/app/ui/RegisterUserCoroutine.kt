package app.ui

import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.UserProfile
import androidx.compose.runtime.MutableState

/**
 * Passes the six fields to register unchanged, with the stored daily goal. The function type
 * takes them in this order: username, password, displayName, track, email, mailCode.
 */
class RegisterUserCoroutine(
    private val repository: OdakyksRepository,
    private val profileState: MutableState<UserProfile?>,
    private val accountVisible: MutableState<Boolean>,
) : suspend (String, String, String, String, String, String) -> String? {
    override suspend fun invoke(
        username: String,
        password: String,
        displayName: String,
        track: String,
        email: String,
        mailCode: String,
    ): String? {
        val outcome = repository.register(
            username = username,
            password = password,
            displayName = displayName,
            track = track,
            dailyGoalMin = repository.getDailyGoal(),
            email = email,
            mailCode = mailCode,
        )

        outcome.onSuccess {
            profileState.value = it
            accountVisible.value = false
        }

        // Null on success. On failure the profile and account states are left as they were, and
        // the exception message is returned.
        return outcome.exceptionOrNull()?.let { it.message ?: "Kayıt başarısız." }
    }
}
