package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.ExamInsights
import org.json.JSONObject

/**
 * Adds its rows to the caller's column. Reads "name" and "group" from subject, and "correct",
 * "wrong" and "net" from reference.
 */
@Composable
fun ColumnScope.ExamAnalysisCard(
    correct: Int,
    wrong: Int,
    questionCount: Int,
    net: Double,
    palette: AppThemeDef,
    textColor: Color,
    mutedTextColor: Color,
    trackColor: Color,
    subject: JSONObject,
    reference: JSONObject?,
    label: String
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = subject.optString("name"),
                color = textColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The group line appears only when the key exists.
            if (subject.has("group")) {
                Text(
                    text = subject.optString("group"),
                    color = mutedTextColor,
                    fontSize = 11.sp
                )
            }
        }
        Text(
            text = "${formatNet(net)} net",
            color = palette.accent,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    // Blank answers are whatever is left of the questions after correct and wrong ones
    val blankText = if (questionCount > 0) " · ${(questionCount - correct - wrong).coerceAtLeast(0)}B / $questionCount soru" else ""
    Text(
        text = "${correct}D · ${wrong}Y$blankText",
        color = mutedTextColor,
        fontSize = 12.sp
    )

    // Score bars are drawn only when there is a question count.
    if (questionCount > 0) {
        NetScoreRow("Sen", net, questionCount, palette.accent, textColor, trackColor)
        // The average bar needs a "net" entry in reference.
        if (reference != null && reference.has("net")) {
            NetScoreRow("$label ortalaması", reference.optDouble("net"), questionCount, palette.accent2, textColor, trackColor)
        }
    }

    if (reference != null) {
        Text(
            text = "$label karşılaştırması",
            color = mutedTextColor,
            fontSize = 11.sp
        )
        // A metric is skipped when reference lacks its key. A present but non-numeric value
        // reads as NaN.
        listOf(
            Triple("correct", "Doğru", correct.toDouble()),
            Triple("wrong", "Yanlış", wrong.toDouble()),
            Triple("net", "Net", net)
        ).forEach { (key, itemLabel, currentValue) ->
            if (reference.has(key)) {
                val previousValue = reference.optDouble(key)
                val improvement = ExamInsights.comparison(
                    currentValue,
                    previousValue,
                    key == "wrong"
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "$itemLabel ort.: ${formatNet(previousValue)}",
                        color = mutedTextColor,
                        fontSize = 12.sp
                    )
                    // A null second value gets the muted colour rather than BetterColor or WorseColor.
                    Text(
                        text = improvement.first,
                        color = when (improvement.second) {
                            true -> BetterColor
                            false -> WorseColor
                            null -> mutedTextColor
                        },
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}

/** Colours of a better and a worse comparison. */
internal val BetterColor = Color(0xFF22C55E)
internal val WorseColor = Color(0xFFEF4444)

/** One labelled bar: the net over the question count, with the net written beside it. */
@Composable
internal fun NetScoreRow(label: String, net: Double, questionCount: Int, color: Color, textColor: Color, trackColor: Color) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.width(110.dp), color = textColor, fontSize = 11.sp)
        LinearProgressIndicator(
            progress = { (net / questionCount).toFloat().coerceIn(0f, 1f) },
            modifier = Modifier.weight(1f),
            color = color,
            trackColor = trackColor
        )
        Text(" ${formatNet(net)}", color = textColor, fontSize = 11.sp)
    }
}

/**
 * One subject of the analysis, shown while the chosen chip is "Tümü" or names its group or
 * itself; compared with the average the source published for it, or else with the same subject of
 * the previous exam.
 */
@Composable
internal fun SubjectAnalysisItem(
    subject: JSONObject,
    palette: AppThemeDef,
    textColor: Color,
    mutedColor: Color,
    borderColor: Color,
    selection: MutableState<String>,
    previous: JSONObject?
) {
    val chosen = selection.value
    if (chosen != "Tümü" && chosen != subject.optString("group") && chosen != subject.optString("name")) return
    AnalysisCard(palette, borderColor) {
        ExamAnalysisCard(
            subject.optInt("correct"), subject.optInt("wrong"), subject.optInt("questionCount"),
            subject.optDouble("net"), palette, textColor, mutedColor, borderColor, subject,
            subject.optJSONObject("averages") ?: previous,
            if (subject.has("averages")) "Genel" else "Önceki deneme"
        )
    }
}
