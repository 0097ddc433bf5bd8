/*
 * Asks the repository for a fresh profile and stores it in the given Compose state.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.UserProfile

suspend fun loadProfile(
    repository: OdakyksRepository,
    userId: MutableIntState,
    profile: MutableState<UserProfile?>
) {
    val result = repository.refreshProfile()
    // A null result leaves the profile already held unchanged rather than clearing it.
    if (result != null) {
        profile.value = result
    }
}
