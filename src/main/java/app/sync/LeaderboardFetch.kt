/*
 * Fetches the leaderboard for one period and track and maps each JSON entry into a
 * LeaderboardItem, with field defaults. Any failure yields an empty response instead of an error.
 */
package app.sync

import com.dorreno.odakyks.domain.LeaderboardItem
import com.dorreno.odakyks.domain.LeaderboardResponse
import org.json.JSONArray

class LeaderboardFetch(
    private val api: OdakyksRepository,
    private val period: String,
    private val track: String,
) {
    suspend operator fun invoke(): LeaderboardResponse {
        return runCatching {
            val response = api.sendAuthorized("GET", "/api/leaderboard?period=$period&track=$track")
            // A missing leaderboard array produces an empty item list rather than an exception.
            val items = response.optJSONArray("leaderboard") ?: JSONArray()
            val list = mutableListOf<LeaderboardItem>()
            for (i in 0 until items.length()) {
                val obj = items.getJSONObject(i)
                list += LeaderboardItem(
                    rank = obj.optInt("rank", i + 1),
                    userId = obj.optString("userId"),
                    username = obj.optString("username"),
                    displayName = obj.optString("displayName"),
                    track = obj.optString("track", "SAY"),
                    totalSec = obj.optLong("totalSec", 0L),
                    isLive = obj.optBoolean("isLive", false),
                    liveSubject = if (obj.isNull("liveSubject")) null else obj.optString("liveSubject"),
                )
            }
            LeaderboardResponse(
                liveStudyingCount = response.optInt("liveStudyingCount", 0),
                myRank = if (response.isNull("myRank")) null else response.optInt("myRank"),
                items = list,
            )
        }.getOrElse {
            LeaderboardResponse(liveStudyingCount = 0, myRank = null, items = emptyList())
        }
    }
}
