/*
 * Clamps a requested daily goal, saves it, copies it onto the stored profile and uploads it when a
 * token exists. The pending_goal_dirty pref records whether the server may still lack the goal.
 */
package app.sync

import com.dorreno.odakyks.domain.UserProfile
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class UpdateDailyGoal(
    private val scope: CoroutineScope,
    private val repo: OdakyksRepository,
    private val goal: Int,
) {
    suspend fun run(): UserProfile? {
        // Out-of-range goals are clamped to 30–960 minutes; 1000 becomes 960.
        val minutes = goal.coerceIn(30, 960)
        repo.setDailyGoal(minutes)
        var profile = repo.getUserProfile()
        if (profile != null) {
            profile = profile.copy(dailyGoalMin = minutes)
            repo.saveProfile(profile)
            val token = repo.getToken()
            if (!token.isBlank()) {
                val result = runCatching {
                    repo.sendAuthorized("PUT", "/api/me", JSONObject().put("dailyGoalMin", minutes))
                }
                // A failed upload leaves the goal marked for a later sync.
                repo.getPrefs().edit().putBoolean("pending_goal_dirty", result.isFailure).apply()
            } else {
                // With no token the upload is skipped and the goal stays pending.
                repo.getPrefs().edit().putBoolean("pending_goal_dirty", true).apply()
            }
            return profile
        }
        // With no stored profile nothing is uploaded, yet the goal is marked pending.
        repo.getPrefs().edit().putBoolean("pending_goal_dirty", true).apply()
        return null
    }
}
