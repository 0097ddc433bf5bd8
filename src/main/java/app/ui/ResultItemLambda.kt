/*
 * Draws one card per saved exam result and the analysis panel that opens beneath it.
 * ResultItemLambda is built once per list with the history rows and is invoked per index. It reads
 * and writes a shared expandedId string, which holds the id of the open card or "" when none is
 * open. Because that id is the only record of which card is open, opening one card closes any
 * other. When a card is open it hands the row, the full exam list and the colours to CardRenderer,
 * and adds a delete button that asks for confirmation before calling onDelete with the row's id.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import com.dorreno.odakyks.domain.ExamInsights
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

/** One exam result card in the history list; tapping it expands the details below the summary row. */
class ResultItemLambda(
    private val borderColor: Color,
    private val titleColor: Color,
    private val subtitleColor: Color,
    private val expandedId: MutableState<String>,
    private val items: List<JSONObject>,
    private val allExams: List<JSONObject>,
    private val theme: AppThemeDef,
    private val onDelete: (String) -> Unit,
) {
    @Composable
    operator fun invoke(index: Int) {
        val item = items[index]
        // A row counts as open when its id equals the shared expandedId; optString gives "" for a
        // missing id.
        val selected = expandedId.value == item.optString("id")

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(theme.card)
                .border(
                    1.dp,
                    if (selected) theme.accent.copy(alpha = 0.55f) else borderColor,
                    RoundedCornerShape(14.dp)
                )
                .clickable { expandedId.value = if (selected) "" else item.optString("id") }
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    // The default "GENEL" applies when the key is missing.
                    val track = item.optString("track", "GENEL")
                    // The suffix is left out when the track is blank or "GENEL". For example,
                    // track "SAY" with type "TYT" and title "Deneme 3" gives "TYT (SAY) · Deneme
                    // 3".
                    val trackPart = if (!track.isBlank() && track != "GENEL") " ($track)" else ""
                    val displayName = "${item.optString("type")}${trackPart} · ${item.optString("title")}"
                    Text(
                        text = displayName,
                        color = titleColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    val dateCorrectWrong = "${item.optString("date")} · ${item.optInt("correct")}D / ${item.optInt("wrong")}Y"
                    Text(text = dateCorrectWrong, color = subtitleColor, fontSize = 12.sp)
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // optDouble returns NaN when "net" is missing. String.format uses the default
                    // locale, so 12.5 can appear as "12.50" or "12,50".
                    val net = item.optDouble("net")
                    val netText = String.format("%.2f", net) + " Net"
                    Text(
                        text = netText,
                        modifier = Modifier
                            .clip(RoundedCornerShape(10.dp))
                            .background(theme.accent.copy(alpha = 0.1f))
                            .padding(horizontal = 8.dp, vertical = 6.dp),
                        color = theme.accent,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // The arrow reflects the same selected flag that colours the border.
                    val arrow = if (selected) "▲" else "▼"
                    Text(text = arrow, color = subtitleColor, fontSize = 10.sp)
                }
            }
            if (selected) {
                // remember keeps one lambda instance across recompositions, so CardRenderer
                // receives the same onClose each time. Calling it clears the shared id and
                // collapses this card.
                val onClose = remember { { expandedId.value = "" } }
                CardRenderer(
                    item,
                    allExams,
                    theme,
                    titleColor,
                    subtitleColor,
                    borderColor,
                    onClose
                )
                // The confirmation flag lives only while the card is open. Collapsing the card
                // drops it, so reopening starts unconfirmed.
                val confirming = remember { mutableStateOf(false) }
                TextButton(onClick = { confirming.value = true }) { Text("Denemeyi Sil", color = Color(0xFFEF4444)) }
                // On confirm, the flag is reset before onDelete runs, so the dialog closes even if
                // the row is removed by the delete.
                if (confirming.value) AlertDialog(
                    onDismissRequest = { confirming.value = false },
                    title = { Text("Deneme silinsin mi?") },
                    confirmButton = { TextButton(onClick = { confirming.value = false; onDelete(item.optString("id")) }) { Text("Sil") } },
                    dismissButton = { TextButton(onClick = { confirming.value = false }) { DialogButtonContent.cancelButton(this) } },
                )
            }
        }
    }
}

/**
 * The open card's analysis: the exam against its history, in a box of bounded height so that its
 * list can scroll inside the page's list. onClose collapses the card.
 */
@Composable
internal fun CardRenderer(
    exam: JSONObject,
    history: List<JSONObject>,
    theme: AppThemeDef,
    titleColor: Color,
    mutedColor: Color,
    borderColor: Color,
    onClose: () -> Unit
) {
    val subjects = ExamInsights.subjects(exam)
    // Keyed on exam, so passing a different exam object resets the filter to "Tümü".
    val selection = remember(exam) { mutableStateOf("Tümü") }
    // Each subject adds its group, or its name when the group is blank, with duplicates removed.
    // For example, groups "A", "A" and a blank group named "B" give ["Tümü", "A", "B"].
    val chips = listOf("Tümü") + subjects.map { it.optString("group").ifBlank { it.optString("name") } }.distinct()
    val analysis = exam.optJSONObject("analysis")
    val correct = exam.optInt("correct")
    val wrong = exam.optInt("wrong")
    val questionCount = ExamInsights.questionCount(exam)
    // A stored analysis "blank" wins when present. Otherwise blank is questions minus correct
    // minus wrong, floored at 0. For example, 120 − 80 − 25 gives 15, and 100 − 70 − 40 gives 0.
    // It is null when the question count is unknown.
    val blank = if (analysis != null && analysis.has("blank")) analysis.optInt("blank")
        else questionCount?.let { (it - correct - wrong).coerceAtLeast(0) }
    Box(Modifier.fillMaxWidth().heightIn(max = 640.dp)) {
        // The value returned by AnalysisScreenContent(...) is invoked at once, inside the
        // height-bounded box.
        AnalysisScreenContent(
            titleColor, onClose, theme, subjects, exam, mutedColor, borderColor, correct, wrong, analysis,
            history, blank, questionCount, chips, selection
        )()
    }
}
