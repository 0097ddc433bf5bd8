/*
 * Registers an account with the server and logs in with the returned profile and token; any thrown
 * error, including a missing "user" or "token" key, becomes a failed Result.
 */
package app.sync

import com.dorreno.odakyks.domain.UserProfile
import org.json.JSONObject

class RegisterCoroutine(
    private val repository: OdakyksRepository,
    private val dailyGoalMin: Int,
    private val username: String,
    private val password: String,
    private val displayName: String,
    private val track: String,
    private val email: String,
    private val mailCode: String
) {
    suspend fun run(): Result<UserProfile> {
        return runCatching {
            // A stored goal of 240 counts as untouched: stored 180 sends 180, while stored 240
            // with dailyGoalMin 120 sends 120.
            val goal = if (repository.getDailyGoal() != 240) repository.getDailyGoal() else dailyGoalMin
            // Any existing token is sent along with the request.
            val root = repository.sendRequest("POST", "/api/auth/register",
                JSONObject().put("username", username).put("password", password)
                    .put("displayName", displayName).put("track", track)
                    .put("dailyGoalMin", goal).put("email", email).put("mailCode", mailCode),
                token = repository.getToken()
            )
            val profile = repository.parseProfile(root.getJSONObject("user"))
            val token = root.getString("token")
            // Whatever login returns becomes the value of the successful Result.
            repository.login(profile, token)
        }
    }
}
