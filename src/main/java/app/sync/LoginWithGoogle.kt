/*
 * Exchanges a Google ID token for a session: it POSTs the token, parses the returned user and
 * hands that user and the server token to api.login, wrapping any failure in the Result.
 */
package app.sync

import com.dorreno.odakyks.domain.UserProfile
import org.json.JSONObject

class LoginWithGoogle(
    private val api: OdakyksRepository,
    private val idToken: String,
) {
    suspend operator fun invoke(): Result<UserProfile> {
        return runCatching {
            val payload = JSONObject().put("idToken", idToken)
            val response = api.sendAuthorized("POST", "/api/auth/google", payload)
            val user = api.parseProfile(response.getJSONObject("user"))
            // Either getJSONObject or getString throws when its key is missing, so login is never
            // called with a partial response.
            api.login(user, response.getString("token"))
        }
    }
}
