package app.ui

import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs the repository call and, on success, publishes the profile and starts leaderboard loading
 * without waiting for it.
 */
class ProfileFetcher(
    private val profileRepo: OdakyksRepository,
    private val scope: CoroutineScope,
    private val profileState: MutableState<UserProfile?>,
    private val syncState: MutableState<Any?>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>
) : suspend (String, String, String) -> Result<UserProfile> {
    override suspend fun invoke(
        first: String,
        second: String,
        third: String
    ): Result<UserProfile> {
        val loginResult = profileRepo.submitExam(first, second, third)
        loginResult.onSuccess { profile ->
            profileState.value = profile
            scope.launch(
                block = LeaderboardLoader(
                    profileRepo,
                    syncState,
                    loadingState,
                    errorState,
                    null
                )
            )
        }
        // The result is returned unchanged; a failure leaves every state untouched.
        return loginResult
    }
}
