/*
 * Renders a linked result's score, percentile and ranking rows from an org.json object using the
 * optional accessors, so missing keys fall back to defaults or hide their line. formatNumber turns
 * 85.0 into "85" and 85.456 into "85.46". It uses String.format with the default locale, so the
 * decimal separator can be a comma.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import org.json.JSONObject

/**
 * List item with a linked result's score details: the calculated score, the
 * source percentile and the per-scope ranking rows. Absent values are omitted
 * rather than synthesized.
 */
internal fun LazyListScope.ScoreSection(
    palette: AppThemeDef,
    textColor: Color,
    titleColor: Color,
    trackColor: Color,
    result: JSONObject?,
) {
    item {
        AnalysisCard(palette, titleColor) {
            Text(text = "Puan ve sıralamalar",
                color = titleColor, fontWeight = FontWeight.SemiBold)
            // has() checks only that the key exists. A null result skips both the score and
            // percentile lines.
            if (result != null && result.has("score")) {
                Text(
                    text = "${formatNumber(result.optDouble("score"))} puan",
                    color = palette.accent, fontSize = 22.sp, fontWeight = FontWeight.SemiBold,
                )
            }
            if (result != null && result.has("percentile")) {
                Text(
                    text = "Kaynak yüzdelik dilimi: %${formatNumber(result.optDouble("percentile"))}",
                    color = textColor, fontSize = 12.sp,
                )
            }
            // This is null when the result is null or rankings is absent or not an array. Either
            // case shows the no-rankings message.
            val rankings = result?.optJSONArray("rankings")
            if (rankings == null || rankings.length() == 0) {
                Text("Kaynakta yayımlanmış sıralama bulunmuyor.", color = textColor, fontSize = 12.sp)
            } else {
                for (index in 0 until rankings.length()) {
                    // Each element must be a JSON object, because getJSONObject throws otherwise.
                    val row = rankings.getJSONObject(index)
                    val rank = row.optInt("rank")
                    // A missing rank or total reads as 0. A total of 0 gives an empty bar instead
                    // of dividing by zero. For example, rank 10 of 200 fills 1 - 0.05 = 0.95 of
                    // the bar, and a rank above the total is clamped to 0.
                    val total = row.optInt("total")
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        Text(text = row.optString("label"), color = titleColor, fontSize = 13.sp)
                        Text(
                            text = "$rank / $total",
                            color = palette.accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                        )
                    }
                    // A better (lower) rank fills more of the bar.
                    LinearProgressIndicator(
                        progress = { if (total > 0) (1f - rank.toFloat() / total).coerceIn(0f, 1f) else 0f },
                        modifier = Modifier.fillMaxWidth(),
                        color = palette.accent,
                        trackColor = trackColor,
                    )
                    // The average line appears only for rows that carry this key, so rows can
                    // differ in height.
                    if (row.has("averageScore")) {
                        Text(
                            text = "Ortalama puan: ${formatNumber(row.optDouble("averageScore"))}",
                            color = textColor, fontSize = 11.sp,
                        )
                    }
                }
            }
            // The safe call returns null for a missing result, which is not true, so the partial
            // note is hidden.
            if (result?.optBoolean("partial") == true) {
                Text(
                    text = "Kısmi açıklanan sonuç · yalnızca yayımlanan alanlar gösteriliyor.",
                    color = textColor, fontSize = 11.sp,
                )
            }
        }
    }
}

/** A score or a percentile: whole numbers without decimals, others with two. */
internal fun formatNumber(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else "%.2f".format(value)
