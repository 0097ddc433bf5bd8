/*
 * Converts a scraped exam report into TYT exam JSON. convertExam checks the caller's meta totals
 * and cross-checks them against the report's total row. It then sorts report rows into four
 * subject groups and rebuilds per-group details and per-lesson subjects whose sums must agree at
 * every level. Any disagreement throws instead of returning a result. normalizeKey and
 * parseDecimal are the shared helpers for matching row labels and reading cells, and jsonToString
 * and fingerprint build order-stable text forms.
 */
package app.sync

import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.text.Normalizer
import java.time.LocalDate
import kotlin.math.abs

object ExamConverter {
    /** Anahtarları sıralı, sayıları Double olarak yazan kararlı bir JSON metni üretir. */
    fun jsonToString(value: Any?): String = when (value) {
        null, JSONObject.NULL -> "null"
        is JSONObject -> value.keys().asSequence().toList().sorted().joinToString(prefix = "{", postfix = "}") { key ->
            JSONObject.quote(key) + ":" + jsonToString(value.get(key))
        }
        is JSONArray -> (0 until value.length()).joinToString(prefix = "[", postfix = "]") { index ->
            jsonToString(value.get(index))
        }
        is Number -> value.toDouble().toString()
        else -> JSONObject.quote(value.toString())
    }

    /**
     * NFKD splits accents off and the marks are stripped. Lowercasing is locale-independent,
     * dotless ı (which has no decomposition) becomes i, and other character runs collapse to one
     * space, so "TYT Türkçe (40)" becomes "tyt turkce 40".
     */
    fun normalizeKey(value: String): String {
        val normalized = Normalizer.normalize(value, Normalizer.Form.NFKD)
            .replace(Regex("\\p{M}+"), "")
            .lowercase()
            .replace('ı', 'i')
            .replace(Regex("[^a-z0-9]+"), " ")
            .trim()
        return normalized
    }

    /** Virgüllü ondalıkları da kabul eder; okunamazsa null döner. */
    fun parseDecimal(value: String) =
        value.trim().replace(',', '.').toDoubleOrNull()

    fun convertExam(meta: JSONObject, raw: JSONObject): JSONObject {
        val title = meta.getString("title").trim()
        require(title.isNotEmpty()) { "Bu sınav türü henüz desteklenmiyor." }
        require(!Regex("\\bAYT\\b", RegexOption.IGNORE_CASE).containsMatchIn(title)) {
            "Bu sınav türü henüz desteklenmiyor."
        }
        val date = LocalDate.parse(meta.getString("date")).toString()
        val topCorrect = meta.getInt("correct")
        val topWrong = meta.getInt("wrong")
        // Net must equal correct minus a quarter of wrong within 0.011, so 80 correct and 12 wrong
        // need a net between 76.989 and 77.011.
        require(topCorrect >= 0 && topWrong >= 0 &&
            topCorrect + topWrong <= 200 &&
            abs(meta.getDouble("net") - (topCorrect - topWrong / 4.0)) < 0.011
        ) { "Sınav toplamı tutarsız." }
        val allRows = raw.getJSONArray("rows")
        val rows = (0 until allRows.length()).map { allRows.getJSONArray(it) }
        // The total row's first cell must normalize exactly to "toplam". Cells 1 to 5 hold
        // questions, correct, wrong, blank and net, and they must reproduce the meta values, with
        // blank equal to questions minus correct minus wrong.
        val totalRow = rows.firstOrNull { normalizeKey(it.optString(0)) == "toplam" }
            ?: throw IllegalArgumentException("Sınav toplam satırı bulunamadı.")
        val totalQuestions = totalRow.getString(1).toInt()
        require(totalQuestions in 1..200 && totalRow.getString(2).toInt() == topCorrect &&
            totalRow.getString(3).toInt() == topWrong &&
            totalRow.getString(4).toInt() == totalQuestions - topCorrect - topWrong &&
            abs(totalRow.getString(5).replace(',', '.').toDouble() - meta.getDouble("net")) < 0.011
        ) { "Yayımlanan toplam tutarsız." }
        data class Row(val key: String, val group: String?, val total: Boolean, val json: JSONObject)
        val converted = rows.mapIndexedNotNull { index, row ->
            val source = row.optString(0).trim()
            val key = normalizeKey(source)
            /**
             * Branch order matters. "turkce" wins first, "din" counts only as an exact key or a
             * leading word, and "fen" is a substring test while fizik, kimya and biyoloji must
             * match whole. Rows with no group, including the toplam row, are dropped.
             */
            val group = when {
                key.contains("turkce") -> "Türkçe"
                key.contains("sosyal") -> "Sosyal"
                listOf("tarih", "cografya", "felsefe", "din ").any { key.startsWith(it) } -> "Sosyal"
                key == "din" -> "Sosyal"
                key.contains("matematik") || key.contains("geometri") -> "Matematik"
                key.contains("fen") || key in listOf("fizik", "kimya", "biyoloji") -> "Fen"
                else -> null
            } ?: return@mapIndexedNotNull null
            /**
             * Cells are read as decimals and then truncated, so "12,9" gives 12, and an empty cell
             * aborts the conversion.
             */
            val questions = parseDecimal(row.optString(1))?.toInt()
                ?: error("Soru sayısı okunamadı: $source")
            val correct = parseDecimal(row.optString(2))?.toInt()
                ?: error("Doğru sayısı okunamadı: $source")
            val wrong = parseDecimal(row.optString(3))?.toInt()
                ?: error("Yanlış sayısı okunamadı: $source")
            require(questions in 0..200 && correct >= 0 && wrong >= 0 &&
                correct + wrong <= questions
            ) { "Ders sonucu tutarsız: $source" }
            val expectedNet = correct - wrong / 4.0
            /**
             * An empty or unreadable net cell skips this check. The stored net is always the
             * recomputed one.
             */
            parseDecimal(row.optString(5))?.let {
                require(abs(it - expectedNet) < 0.011) {
                    "Ders neti tutarsız: $source"
                }
            }
            val payload = JSONObject().put("name", source.removePrefix("TYT "))
                .put("group", group).put("questionCount", questions)
                .put("correct", correct).put("wrong", wrong)
                .put("blank", questions - correct - wrong).put("net", expectedNet)
            /**
             * Averages align by position in the full rows array, counting the total and dropped
             * rows, and empty objects are not attached.
             */
            raw.optJSONArray("averages")?.optJSONObject(index)
                ?.takeIf { it.length() > 0 }?.let { payload.put("averages", it) }
            /**
             * A key mentioning toplam, sosyal, fen or turkce, or starting with a math heading,
             * marks a group total, so "Fen Bilimleri" is a total and "Fizik" a lesson.
             */
            Row(
                key, group,
                key.contains("toplam") || key.contains("sosyal") || key.contains("fen") ||
                    key.contains("turkce") || key.startsWith("tyt matematik") ||
                    key.startsWith("temel matematik"),
                payload
            )
        }
        val details = JSONArray()
        val subjects = JSONArray()
        for (group in listOf("Türkçe", "Sosyal", "Matematik", "Fen")) {
            val groupRows = converted.filter { it.group == group }
            if (groupRows.isEmpty()) continue
            val total = groupRows.firstOrNull { it.total }
            // If no non-total rows remain, the total row itself becomes the group's only lesson.
            val lessons = groupRows.filterNot { it.total }.let { lessons ->
                if (group != "Sosyal") {
                    lessons
                } else {
                    val elective = lessons.filter { it.key.contains("secmeli") }
                    val regular = lessons.filterNot { it.key.contains("secmeli") }
                    val withElective = regular.filterNot { it.key.startsWith("din") } + elective
                    // Cevaplanmış seçmeli ders varsa ve toplamla tutarlıysa din dersleri yerine seçmeliler sayılır
                    val electiveAnswered = elective.any { it.json.optInt("correct") + it.json.optInt("wrong") > 0 }
                    // For example, take a total of 15 correct and 0 wrong, with tarih 5, cografya
                    // 5, felsefe 3, din 2 and an answered elective of 2. Both sets sum to 15, so
                    // the elective set wins. With no answered elective, the regular set is used
                    // regardless and the check below decides.
                    if (electiveAnswered && (total == null ||
                            (withElective.sumOf { it.json.optInt("correct") } == total.json.optInt("correct") &&
                                withElective.sumOf { it.json.optInt("wrong") } == total.json.optInt("wrong")))
                    ) withElective else regular
                }
            }.ifEmpty { if (total != null) listOf(total) else emptyList() }
            val correct = lessons.sumOf { it.json.optInt("correct") }
            val wrong = lessons.sumOf { it.json.optInt("wrong") }
            val source = total?.json ?: JSONObject().put("correct", correct).put("wrong", wrong)
                .put("questionCount", lessons.sumOf { it.json.optInt("questionCount") })
            require(correct == source.optInt("correct") && wrong == source.optInt("wrong")) {
                "Alt ders toplamı eşleşmiyor: $group"
            }
            lessons.forEach { subjects.put(it.json) }
            details.put(JSONObject().put("name", group).put("correct", source.getInt("correct"))
                .put("wrong", source.getInt("wrong"))
                .put("net", source.getInt("correct") - source.getInt("wrong") / 4.0)
                .put("questionCount", source.getInt("questionCount")))
        }
        require((0 until details.length()).sumOf { details.getJSONObject(it).getInt("correct") } == topCorrect &&
            (0 until details.length()).sumOf { details.getJSONObject(it).getInt("wrong") } == topWrong
        ) { "Sınav toplamı derslerle eşleşmiyor." }
        // Because details were just matched to meta, blank here equals the total row's blank cell.
        val analysis = JSONObject().put("version", 2).put("source", "okulizyon")
            .put("subjects", subjects)
            .put("rankings", raw.optJSONArray("rankings") ?: JSONArray())
            .put("partial", raw.optBoolean("partial")).put("averageScope", "Genel")
            .put("zeroResult", topCorrect + topWrong == 0).put("questionCount", totalQuestions)
            .put("blank", totalQuestions - details.let {
                (0 until it.length()).sumOf { i -> it.getJSONObject(i).getInt("correct") }} -
                details.let { (0 until it.length()).sumOf { i -> it.getJSONObject(i).getInt("wrong") } })
        listOf("score", "percentile").forEach { key ->
            if (raw.has(key) && !raw.isNull(key)) analysis.put(key, raw.getDouble(key))
        }
        // The id hashes only the source label, date, type and normalized title, so a re-import
        // with different counts keeps the same id.
        val fingerprint = MessageDigest.getInstance("SHA-256")
            .digest("okulizyon|$date|TYT|${normalizeKey(title)}".toByteArray())
            .joinToString("") { "%02x".format(it) }.take(40)
        return JSONObject().put("id", "okz_$fingerprint").put("type", "TYT")
            .put("track", "GENEL").put("title", title.take(60)).put("date", date)
            .put("durationMin", 165).put("correct", topCorrect).put("wrong", topWrong)
            .put("net", topCorrect - topWrong / 4.0).put("details", details)
            .put("analysis", analysis)
    }

    /**
     * Unlike the id, this key includes the counts and cuts the title to 60 characters before
     * normalizing, matching the stored title.
     */
    fun fingerprint(exam: JSONObject) =
        listOf(exam.optString("date"), exam.optString("type"),
            normalizeKey(exam.optString("title").take(60)),
            exam.optInt("correct"), exam.optInt("wrong")).joinToString("|")
}
