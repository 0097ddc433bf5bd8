/*
 * Sends the edited name, username and track to the server and saves the returned profile locally.
 * Any failure, including a missing token, comes back as a failed Result rather than being thrown.
 */
package app.sync

import com.dorreno.odakyks.domain.UserProfile
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class UpdateProfile(
    private val scope: CoroutineScope,
    private val repo: OdakyksRepository,
    private val displayName: String,
    private val username: String,
    private val track: String,
) {
    suspend fun run(): Result<UserProfile> = runCatching {
        val token = repo.getToken()
        if (token.isBlank()) {
            throw IllegalStateException("Önce giriş yapmalısın.")
        }
        // Whitespace is trimmed before a leading @ is removed, so " @abc " becomes abc.
        val trimmedUsername = username.trim().removePrefix("@")
        val body = JSONObject()
            .put("displayName", displayName.trim())
            .put("username", trimmedUsername)
            .put("track", track)
        val json = repo.sendRequest("PUT", "/api/me", body, repo.getToken())
        val user = json.getJSONObject("user")
        val profile = repo.parseProfile(user)
        repo.saveProfile(profile)
        profile
    }
}
