/*
 * Returns the set of completed topic ids. It fetches from the server only when signed in and no
 * local topic changes are pending, and falls back to the local set on any error.
 */
package app.sync

import org.json.JSONArray
import org.json.JSONObject

class TopicsFetch(
    private val api: OdakyksRepository,
) {
    suspend operator fun invoke(): Set<String> {
        val local = api.getTopics()
        val token = api.getToken()
        if (token.isNullOrBlank()) return local
        if (api.getPrefs().getBoolean("pending_topics_dirty", false)) return local
        return runCatching {
            val response = api.sendAuthorized("GET", "/api/topics")
            // The server sends an object of topic id to boolean. Only keys whose value is true
            // become completed topics.
            val completed = response.optJSONObject("completed") ?: JSONObject()
            val cloud = mutableSetOf<String>()
            val keys = completed.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                if (completed.optBoolean(key)) cloud += key
            }
            val latest = cloud.toSet()
            // The dirty flag is read again after the request. If local edits were flagged
            // meanwhile, the local set is kept and written back instead of the server set.
            val finalSet = if (api.getPrefs().getBoolean("pending_topics_dirty", false)) local else latest
            val arr = JSONArray()
            for (id in finalSet) arr.put(id)
            api.getPrefs().edit()
                .putString("local_topics", arr.toString())
                .apply()
            finalSet
        }.getOrElse { local }
    }
}
