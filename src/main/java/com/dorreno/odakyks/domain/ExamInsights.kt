package com.dorreno.odakyks.domain

import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import kotlin.math.abs

// Deneme değerlendirmesinin saf yardımcıları; Compose bağımlılığı yok.
object ExamInsights {
    /**
     * Değeri ortalamayla karşılaştırıp ok, iki ondalıklı fark ve "üstünde"/"altında" metni verir.
     * Fark 0,005'ten küçükse sonuç nötrdür (null). lowerIsBetter true ise düşük değer iyi sayılır.
     * true→iyi, false→kötü, null→nötr.
     */
    fun comparison(value: Double, other: Double, lowerIsBetter: Boolean = false): Pair<String, Boolean?> {
        val diff = value - other
        // A difference below 0.005 would print as 0,00, so it is reported as equal.
        if (abs(diff) < 0.005) return "→ Ortalamayla aynı" to null
        val sym = if (diff > 0) "↑" else "↓"
        val word = if (diff > 0) " üstünde" else " altında"
        // The Turkish locale uses a decimal comma: 0.756 against 0.5 gives "↑ 0,26 üstünde".
        val text = "$sym ${"%.2f".format(Locale("tr", "TR"), abs(diff))}$word"
        return text to (if (lowerIsBetter) diff < 0 else diff > 0)
    }

    // Tarihe, sonra oluşturulma zamanına, sonra id'ye göre en yeni önce.
    fun newestFirst(exams: List<JSONObject>): List<JSONObject> =
        exams.sortedWith(
            compareByDescending<JSONObject> { it.optString("date") }
                .thenByDescending { it.optLong("createdAt", 0L) }
                .thenByDescending { it.optString("id") }
        )

    // Aynı türdeki, bu denemeden önceki en son deneme.
    fun previous(exam: JSONObject, exams: List<JSONObject>): JSONObject? =
        exams.filter {
            // Dates compare as strings, so the order is chronological only for fixed-width,
            // year-first values, and an empty date sorts before every other date.
            it.optString("type") == exam.optString("type") &&
                it.optString("id") != exam.optString("id") &&
                it.optString("date") < exam.optString("date")
        }.maxByOrNull { it.optString("date") }

    fun questionCount(exam: JSONObject): Int? {
        // A stored count of zero or a missing count falls back to the type's default, and an
        // unknown type gives null.
        val stored = exam.optJSONObject("analysis")?.optInt("questionCount", 0) ?: 0
        if (stored > 0) return stored
        return when (exam.optString("type")) {
            "TYT" -> 120
            "AYT", "YDT" -> 80
            else -> null
        }
    }

    fun subjects(exam: JSONObject): List<JSONObject> {
        val arr = exam.optJSONObject("analysis")?.optJSONArray("subjects")
            ?: exam.optJSONArray("details")
            ?: JSONArray()
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
    }
}
