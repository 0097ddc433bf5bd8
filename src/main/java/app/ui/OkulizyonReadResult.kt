package app.ui

import org.json.JSONObject

/**
 * Okulizyon okuma sonucu.
 */
data class OkulizyonReadResult(
    val exams: List<JSONObject>,
    val existing: Int,
    val failed: List<String>,
)
