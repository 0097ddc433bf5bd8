/*
 * Fetches the signed-in user's profile from the server, stores it and its daily goal locally, and
 * falls back to the stored profile on any failure.
 */
package app.sync

import com.dorreno.odakyks.domain.UserProfile

class RefreshProfileCoroutine(private val repository: OdakyksRepository) {
    suspend fun run(): UserProfile? {
        // Without a token it returns null instead of the stored profile.
        if (repository.getToken().isBlank()) return null
        return runCatching {
            val root = repository.sendAuthorized("GET", "/api/me", null)
            var profile = repository.parseProfile(root.getJSONObject("user"))
            // A locally edited goal marked dirty overrides the server value, so an edit that has
            // not been sent is not overwritten.
            if (repository.getPrefs().getBoolean("pending_goal_dirty", false)) profile = profile.copy(dailyGoalMin = repository.getDailyGoal())
            repository.saveProfile(profile)
            repository.setDailyGoal(profile.dailyGoalMin)
            profile
        }.getOrElse { repository.getUserProfile() }
    }
}
