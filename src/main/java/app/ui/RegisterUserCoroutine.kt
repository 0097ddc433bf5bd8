package app.ui

import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.UserProfile
import androidx.compose.runtime.MutableState

/**
 * Passes the six fields to register unchanged, with the stored daily goal as age. The
 * function type takes them in this order: name, email, password, confirmPassword, mail, goal.
 */
class RegisterUserCoroutine(
    private val repository: OdakyksRepository,
    private val profileState: MutableState<UserProfile?>,
    private val loadingState: MutableState<Boolean>,
) : suspend (String, String, String, String, String, String) -> String? {
    override suspend fun invoke(
        name: String,
        email: String,
        password: String,
        confirmPassword: String,
        mail: String,
        goal: String,
    ): String? {
        val outcome = repository.register(
            username = name,
            password = email,
            displayName = password,
            track = confirmPassword,
            dailyGoalMin = repository.getDailyGoal(),
            email = mail,
            mailCode = goal,
        )

        outcome.onSuccess {
            profileState.value = it
            loadingState.value = false
        }

        // Null on success. On failure the profile and loading states are left as they were, and
        // the exception message is returned.
        return outcome.exceptionOrNull()?.let { it.message ?: "Kayıt başarısız." }
    }
}
