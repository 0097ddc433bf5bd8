/*
 * Updates the user's profile through the repository and, on success, stores the returned profile
 * and reloads the leaderboard. The class is a suspend function object that takes a display name,
 * username and track, and returns either null or an error message. The reload passes the shared
 * period, track and leaderboard states to loadLeaderboard.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProfileFetcher(
    private val repository: OdakyksRepository,
    private val scope: CoroutineScope,
    private val profileState: MutableState<UserProfile?>,
    private val periodState: MutableState<String>,
    private val trackState: MutableState<String>,
    private val leaderboardState: MutableState<LeaderboardResponse?>
) : suspend (String, String, String) -> String? {
    override suspend fun invoke(
        displayName: String,
        username: String,
        track: String
    ): String? {
        val result = repository.updateProfile(displayName, username, track)
        result.onSuccess { profile ->
            profileState.value = profile
            // The reload is launched in scope rather than awaited, so invoke returns once the
            // profile is stored, before the leaderboard finishes.
            scope.launch {
                loadLeaderboard(
                    repository,
                    periodState,
                    trackState,
                    leaderboardState
                )
            }
        }
        // Null on success; a failure leaves every state untouched and gives its message.
        return result.exceptionOrNull()?.let { it.message ?: "Güncelleme başarısız." }
    }
}
