package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/**
 * One card for entering exam results; all edits go into the state objects passed in, so values
 * live outside this class.
 */
class ScoreItemContent(
    private val palette: Palette,
    private val borderColor: Color,
    private val itemId: Color,
    private val items: List<Pair<String, Int>>,
    private val labelColor: Color,
    private val netTotal: Double,
    private val examType: MutableState<String>,
    private val selectedAnswer: MutableState<String>,
    private val title: MutableState<String>,
    private val scores: SnapshotStateMap<String, Pair<String, String>>,
    private val footerNote: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val hasError: MutableState<Boolean>,
    private val dataSource: CoroutineScope,
    private val callbacks: SubmitSuspendLambda
) {

    @Composable
    fun invoke(item: LazyItemScope) {
        Column (modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(palette.card).border(1.dp, borderColor, RoundedCornerShape(18.dp)).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row (modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(text = "Deneme Ekle", color = labelColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                // The format uses the default locale, so the decimal separator may be a comma.
                Text(text = "${"%.2f".format(netTotal)} Net", color = palette.primary, fontWeight = FontWeight.SemiBold, fontSize = 16.sp, modifier = Modifier.clip(RoundedCornerShape(10.dp)).background(palette.primary.copy(alpha = 0.1f)).padding(horizontal = 10.dp, vertical = 6.dp))
            }
            // Rebuilt only when palette or itemId changes; examType is passed as a state object,
            // so its value is read later, not captured here.
            LazyRow (horizontalArrangement = Arrangement.spacedBy(6.dp), content = remember(palette, itemId) { ExamTypeRowContent(palette, itemId, examType) })
            // Subject chips show only for AYT, and switching away does not clear selectedAnswer.
            if (examType.value == "AYT") {
                Row (horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    listOf("SAY", "EA", "SOZ").forEach { t -> AnswerChip(label = t, selected = selectedAnswer.value == t, palette = palette, itemId = itemId, onSelect = { selectedAnswer.value = t }) }
                }
            }
            OutlinedTextField(value = title.value, onValueChange = { title.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Deneme adı") }, singleLine = true, shape = RoundedCornerShape(14.dp), colors = OutlinedTextFieldDefaults.colors(unfocusedContainerColor = palette.surface.copy(alpha = 0.3f), unfocusedBorderColor = borderColor))
            items.forEach { (label, total) ->
                val d = scores[label] ?: Pair("", "")
                val c = d.first.toIntOrNull() ?: 0
                val w = d.second.toIntOrNull() ?: 0
                // each four wrong answers cancel one correct answer
                val n = c - w / 4.0
                Row (modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column (modifier = Modifier.weight(1.2f)) {
                        Text(text = "$label ($total)", color = labelColor, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                        Text(text = "${"%.2f".format(n)} Net", color = palette.primary, fontSize = 11.sp)
                    }
                    OutlinedTextField(
                        value = d.first,
                        onValueChange = remember(total, w, scores, label, d) { ExamScoreLambda(0, total, w, scores, label, d) },
                        modifier = Modifier.weight(0.9f),
                        textStyle = MaterialTheme.typography.bodyLarge.copy(color = labelColor, fontWeight = FontWeight.Medium),
                        placeholder = { Text("Doğru") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(unfocusedContainerColor = palette.surface.copy(alpha = 0.3f), unfocusedBorderColor = borderColor)
                    )
                    OutlinedTextField(
                        value = d.second,
                        onValueChange = remember(total, c, scores, label, d) { ExamScoreLambda(1, total, c, scores, label, d) },
                        modifier = Modifier.weight(0.9f),
                        textStyle = MaterialTheme.typography.bodyLarge.copy(color = labelColor, fontWeight = FontWeight.Medium),
                        placeholder = { Text("Yanlış") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(unfocusedContainerColor = palette.surface.copy(alpha = 0.3f), unfocusedBorderColor = borderColor)
                    )
                }
            }
            footerNote.value?.let { Text(it, fontSize = 12.sp, color = palette.primary) }
            // Disabled while a submit is running or an error is flagged, which blocks double
            // submits.
            Button(onClick = SessionLoadLambda(items, dataSource, loading, footerNote, scores, callbacks, examType, selectedAnswer, title), enabled = !loading.value && !hasError.value, modifier = Modifier.fillMaxWidth().height(48.dp), shape = RoundedCornerShape(14.dp)) {
                // While loading, the button has no content.
                if (!loading.value) Text("Denemeyi Kaydet")
            }
        }
    }
}

/** The exam type chips of the form: choosing one sets examType. */
internal fun ExamTypeRowContent(palette: Palette, borderColor: Color, examType: MutableState<String>): LazyListScope.() -> Unit = {
    items(listOf("TYT", "AYT", "YDT")) { t ->
        AnswerChip(label = t, selected = examType.value == t, palette = palette, itemId = borderColor, onSelect = { examType.value = t })
    }
}

/** One choice chip: accent-filled while selected. */
@Composable
internal fun AnswerChip(label: String, selected: Boolean, palette: Palette, itemId: Color, onSelect: () -> Unit) {
    Box(
        modifier = Modifier.clip(RoundedCornerShape(10.dp))
            .background(if (selected) palette.accent else Color.Transparent)
            .border(1.dp, if (selected) palette.accent else itemId, RoundedCornerShape(10.dp))
            .clickable(onClick = onSelect)
            .padding(horizontal = 14.dp, vertical = 7.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(label, color = if (selected) palette.onAccent else palette.accent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
