/*
 * Returns the study planner, preferring the server copy only when a token exists and no local
 * planner edits are pending. On success it caches the server array in prefs, and on any error it
 * returns the local list.
 */
package app.sync

import com.dorreno.odakyks.domain.PlannerItem

class PlannerFetch(
    private val api: OdakyksRepository,
) {
    suspend operator fun invoke(): List<PlannerItem> {
        val local = api.getPlanner()
        val token = api.getToken()
        if (token.isNullOrBlank()) {
            return local
        }
        // The dirty flag marks unsynced local edits. The server is not queried then, so its copy
        // cannot replace them.
        val localDirty = api.getPrefs().getBoolean("pending_planner_dirty", false)
        if (localDirty) return local
        return runCatching {
            val response = api.sendAuthorized("GET", "/api/planner")
            // runCatching is inline, so this return leaves invoke directly with the local list
            // when the response lacks items.
            val arr = response.optJSONArray("items") ?: return local
            val items = mutableListOf<PlannerItem>()
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                // Missing fields take fixed defaults, for example 16:00 to 17:30 and day 0.
                items += PlannerItem(
                    id = obj.optString("id"),
                    day = obj.optInt("day", 0),
                    start = obj.optString("start", "16:00"),
                    end = obj.optString("end", "17:30"),
                    subject = obj.optString("subject", "TYT Matematik"),
                    note = obj.optString("note", ""),
                    done = obj.optBoolean("done", false),
                )
            }
            val latest = items.toList()
            // The raw server array is cached, not the parsed items. apply writes asynchronously,
            // so the returned list does not wait for disk.
            api.getPrefs().edit()
                .putString("local_planner", arr.toString())
                .apply()
            latest
        }.getOrElse { local }
    }
}
