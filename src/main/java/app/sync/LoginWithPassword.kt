/*
 * Signs in with a username and password by POSTing them, parsing the returned user, and passing it
 * with the server token to api.login. Every exception, including missing keys, becomes a failed
 * Result.
 */
package app.sync

import com.dorreno.odakyks.domain.UserProfile
import org.json.JSONObject

class LoginWithPassword(
    private val api: OdakyksRepository,
    private val username: String,
    private val password: String,
) {
    suspend operator fun invoke(): Result<UserProfile> {
        return runCatching {
            val payload = JSONObject()
                .put("username", username)
                .put("password", password)
            // The credentials travel in the JSON body. The response must contain both user and
            // token, or the call fails before login runs.
            val response = api.sendAuthorized("POST", "/api/auth/login", payload)
            val user = api.parseProfile(response.getJSONObject("user"))
            api.login(user, response.getString("token"))
        }
    }
}
