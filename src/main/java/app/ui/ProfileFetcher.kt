package app.ui

import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.LeaderboardResponse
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
    private val syncState: MutableState<String>,
    private val loadingState: MutableState<String>,
    private val errorState: MutableState<LeaderboardResponse?>
) : suspend (String, String, String) -> String? {
    override suspend fun invoke(
        first: String,
        second: String,
        third: String
    ): String? {
        val loginResult = profileRepo.updateProfile(first, second, third)
        loginResult.onSuccess { profile ->
            profileState.value = profile
            scope.launch {
                loadLeaderboard(
                    profileRepo,
                    syncState,
                    loadingState,
                    errorState
                )
            }
        }
        // Null on success; a failure leaves every state untouched and gives its message.
        return loginResult.exceptionOrNull()?.let { it.message ?: "Güncelleme başarısız." }
    }
}
