/*
 * Returns the first active announcement whose id is non-blank and not in the comma-separated
 * dismissed-id preference. It returns null when the list is missing, every entry is filtered out,
 * or any call or parse throws.
 */
package app.sync

/**
 * GET /api/announcements/active → kapatılmamış ilk duyuruyu döner.
 */
class AnnouncementFetcher(private val client: OdakyksRepository) {
    /** @return Triple(id, title, message) veya null */
    suspend fun fetch(): Triple<String, String, String>? {
        return try {
            val resp = client.sendAuthorized("GET", "/api/announcements/active", null)
            val list = resp.optJSONArray("announcements") ?: return null
            val shown = (client.prefs.getString("dismissed_ann_ids", "") ?: "")
                .split(",").toSet()
            for (i in 0 until list.length()) {
                val item = list.getJSONObject(i)
                val id = item.optString("id")
                if (id.isBlank() || id in shown) continue
                return Triple(id, item.optString("title", "Duyuru"), item.optString("message", ""))
            }
            null
        } catch (e: Throwable) {
            null
        }
    }
}
