/*
 * Renders the result summary for one exam record held as a JSONObject: a ring beside a column of
 * answer counts, then lines for accuracy, the cost of wrong answers, a zero-result note and the
 * change against the previous exam. drawResultRing splits 360 degrees among the correct, wrong and
 * blank counts, and formatNet gives the net, the percentage and the deltas two decimals. The
 * previous exam is looked up from the history list through ExamInsights.previous, and its net is
 * subtracted from this exam's net.
 */
package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.ExamInsights
import org.json.JSONObject

/**
 * Draws the net ring, the answer counts and the comparison lines for one exam. A null blankCount
 * or questionCount shows an em dash.
 */
@Composable
internal fun AnalysisCardContent(
    correct: Int,
    wrong: Int,
    textColor: Color,
    mutedColor: Color,
    analysis: JSONObject?,
    exam: JSONObject,
    history: List<JSONObject>,
    blankCount: Int?,
    theme: AppThemeDef,
    questionCount: Int?,
) {
    // The row puts the 132 dp ring box to the left of the counts column, 20 dp apart; the text
    // lines after the row are emitted into the caller's layout, which in ExamItemContent is
    // AnalysisCard's column.
    Row(
        Modifier.fillMaxWidth(1f),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(132.dp), contentAlignment = Alignment.Center) {
            // The 12 dp padding leaves a 108 dp square for the arcs, and the 14 dp stroke is
            // centred on that square's edge, so half of it reaches into the padding.
            Canvas(Modifier.fillMaxSize().padding(12.dp).semantics { }) {
                drawResultRing(correct, wrong, blankCount)
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // optDouble returns NaN when "net" is missing or not numeric, and "%.2f" formats
                // NaN as the text NaN.
                Text(
                    formatNet(exam.optDouble("net")),
                    color = theme.accent,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text("NET", color = mutedColor, fontSize = 11.sp)
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("$correct do\u011fru", color = CorrectColor, fontWeight = FontWeight.Medium)
            Text("$wrong yanl\u0131\u015f", color = WrongColor, fontWeight = FontWeight.Medium)
            Text(
                (blankCount?.toString() ?: "\u2014") + " bo\u015f",
                color = BlankColor,
                fontWeight = FontWeight.Medium,
            )
            Text(
                (questionCount?.toString() ?: "\u2014") + " soru",
                color = mutedColor,
                fontSize = 12.sp,
            )
        }
    }
    // Accuracy divides by answered questions only, so blanks do not lower it; for example, 30
    // correct and 10 wrong give 30 * 100.0 / 40 = 75.00%. With nothing answered, a text message
    // replaces the percentage and no division happens.
    val answered = correct + wrong
    val dogruluk = if (answered > 0) {
        formatNet(correct * 100.0 / answered) + "%"
    } else {
        "\u00c7\u00f6z\u00fclen soru yok"
    }
    Text("\u00c7\u00f6z\u00fclenlerde do\u011fruluk: $dogruluk", color = textColor, fontSize = 13.sp)
    // Each wrong answer costs a quarter net, so 10 wrong prints 2.50 after a separate minus
    // character that is not part of the formatted number.
    Text(
        "Yanl\u0131\u015flar\u0131n net etkisi: \u2212" + formatNet(wrong * 0.25),
        color = mutedColor,
        fontSize = 12.sp,
    )
    // optBoolean yields false for a missing key, so the note appears only when the analysis has
    // zeroResult set to true.
    if (analysis != null && analysis.optBoolean("zeroResult")) {
        Text(
            "Bo\u015f optik / s\u0131f\u0131r sonu\u00e7 \u00b7 kay\u0131t ge\u00e7erli.",
            color = mutedColor,
            fontSize = 12.sp,
        )
    }
    // When no previous exam is found, the comparison line is left out.
    val previous = ExamInsights.previous(exam, history)
    if (previous != null) {
        // For example, 45.50 now against 42.25 before gives an up arrow and +3.25 in the correct
        // colour; 40.00 gives a down arrow, and formatNet supplies the minus in -2.25. If either
        // net is NaN, the check change >= 0 is false and the down branch is taken.
        val change = exam.optDouble("net") - previous.optDouble("net")
        Text(
            (if (change >= 0) "\u2191 +" else "\u2193 ") + formatNet(change)
                + " net \u00b7 \u00f6nceki " + previous.optString("date")
                + " denemesine g\u00f6re",
            color = if (change >= 0) CorrectColor else WrongColor,
            fontSize = 12.sp,
        )
    }
}

/** Colours of correct, wrong and blank answers in the ring and the counts. */
internal val CorrectColor = Color(0xFF22C55E)
internal val WrongColor = Color(0xFFEF4444)
internal val BlankColor = Color(0xFF94A3B8)

/** A net or a percentage with two decimals. */
internal fun formatNet(value: Double): String = "%.2f".format(value)

/** The ring of correct, wrong and blank answers, each an arc in proportion to its count. */
internal fun DrawScope.drawResultRing(correct: Int, wrong: Int, blank: Int?) {
    // The list order sets the drawing order, clockwise: correct, then wrong, then blank. A null
    // blank count is treated as zero here.
    val parts = listOf(correct to CorrectColor, wrong to WrongColor, (blank ?: 0) to BlankColor)
    val total = parts.sumOf { it.first }
    val stroke = Stroke(width = 14.dp.toPx())
    // A total of zero or less draws one full ring in the blank colour, so the per-part sweep below
    // never divides by zero.
    if (total <= 0) {
        drawArc(BlankColor, 0f, 360f, false, style = stroke)
        return
    }
    // drawArc measures angles clockwise from 3 o'clock, so -90 starts at 12 o'clock. For example,
    // 30 correct, 10 wrong and 0 blank draw 270 degrees green from -90 to 180, then 90 degrees red
    // and a zero sweep for blank.
    var start = -90f
    for ((count, color) in parts) {
        val sweep = 360f * count / total
        drawArc(color, start, sweep, false, style = stroke)
        start += sweep
    }
}
