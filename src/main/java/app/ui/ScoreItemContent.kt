/*
 * Draws the add-exam form as one card inside a lazy list: a header with the passed-in net total,
 * exam type chips, track chips for AYT, a name field, and a pair of correct and wrong fields for
 * each subject. All editable values live in MutableState and SnapshotStateMap objects owned by the
 * caller, and invoke only reads them during composition, so a change made through them triggers
 * recomposition and redraws the card. Field edits go through ExamScoreLambda and the save button
 * through SessionLoadLambda, both built from these same shared states. AnswerChip draws every
 * chip, and ExamTypeRowContent feeds the exam type chips to the LazyRow.
 */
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
 * subjects pairs each subject label with its question total, and answers maps the same label to
 * the raw correct and wrong text. netTotal is a plain value fixed when the instance is built, so
 * the header shows that number, not one derived from the live answers.
 */
class ScoreItemContent(
    private val palette: AppThemeDef,
    private val borderColor: Color,
    private val mutedColor: Color,
    private val subjects: List<Pair<String, Int>>,
    private val titleColor: Color,
    private val netTotal: Double,
    private val examType: MutableState<String>,
    private val track: MutableState<String>,
    private val examName: MutableState<String>,
    private val answers: SnapshotStateMap<String, Pair<String, String>>,
    private val formMessage: MutableState<String?>,
    private val saving: MutableState<Boolean>,
    private val importing: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val onSave: SubmitSuspendLambda
) {

    /**
     * Builds the whole card on each composition: the net for each subject is recomputed from
     * answers every time, while netTotal is shown as given.
     */
    @Composable
    fun invoke(item: LazyItemScope) {
        // clip comes before background and border so both follow the 18dp rounded corners, and
        // padding comes last, so it insets the content rather than the border.
        Column (modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(palette.card).border(1.dp, borderColor, RoundedCornerShape(18.dp)).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row (modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(text = "Deneme Ekle", color = titleColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                // String.format uses the default locale, so 12.5 shows as 12.50 in some locales
                // and 12,50 in others.
                Text(text = "${"%.2f".format(netTotal)} Net", color = palette.primary, fontWeight = FontWeight.SemiBold, fontSize = 16.sp, modifier = Modifier.clip(RoundedCornerShape(10.dp)).background(palette.primary.copy(alpha = 0.1f)).padding(horizontal = 10.dp, vertical = 6.dp))
            }
            // Rebuilt only when palette or mutedColor changes; examType is passed as a state object,
            // so its value is read later, not captured here.
            LazyRow (horizontalArrangement = Arrangement.spacedBy(6.dp), content = remember(palette, mutedColor) { ExamTypeRowContent(palette, mutedColor, examType) })
            // Subject chips show only for AYT, and switching away does not clear track.
            if (examType.value == "AYT") {
                Row (horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Tapping a chip writes its label into track, and selection is only an
                    // equality check against track.value, so a chip is highlighted only while
                    // track holds one of these three labels.
                    listOf("SAY", "EA", "SOZ").forEach { t -> AnswerChip(label = t, selected = track.value == t, palette = palette, mutedColor = mutedColor, onSelect = { track.value = t }) }
                }
            }
            // Writes every keystroke straight into examName with no trimming or length limit.
            OutlinedTextField(value = examName.value, onValueChange = { examName.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Deneme adı") }, singleLine = true, shape = RoundedCornerShape(14.dp), colors = OutlinedTextFieldDefaults.colors(unfocusedContainerColor = palette.surface.copy(alpha = 0.3f), unfocusedBorderColor = borderColor))
            // Rows appear in subjects order, and a subject with no entry in answers still gets a
            // row.
            subjects.forEach { (label, total) ->
                val entry = answers[label] ?: Pair("", "")
                // Empty or non-numeric text, such as "" or "abc", counts as 0.
                val correct = entry.first.toIntOrNull() ?: 0
                val wrong = entry.second.toIntOrNull() ?: 0
                // each four wrong answers cancel one correct answer
                val n = correct - wrong / 4.0
                Row (modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Weights of 1.2, 0.9 and 0.9 split the row so the label column takes 40% and
                    // each field 30%.
                    Column (modifier = Modifier.weight(1.2f)) {
                        Text(text = "$label ($total)", color = titleColor, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                        // Dividing by 4.0 keeps the fraction: 10 correct and 6 wrong give 10 - 1.5
                        // = 8.50 Net.
                        Text(text = "${"%.2f".format(n)} Net", color = palette.primary, fontSize = 11.sp)
                    }
                    // Index 0 marks the correct field, and the current wrong count is passed
                    // along. Because the remember keys include entry, a new handler is built
                    // whenever this subject's pair changes, so it never works from an old pair.
                    OutlinedTextField(
                        value = entry.first,
                        onValueChange = remember(total, wrong, answers, label, entry) { ExamScoreLambda(0, total, wrong, answers, label, entry) },
                        modifier = Modifier.weight(0.9f),
                        textStyle = MaterialTheme.typography.bodyLarge.copy(color = titleColor, fontWeight = FontWeight.Medium),
                        placeholder = { Text("Doğru") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(unfocusedContainerColor = palette.surface.copy(alpha = 0.3f), unfocusedBorderColor = borderColor)
                    )
                    // Works like the correct field but with index 1, passing the current correct
                    // count instead.
                    OutlinedTextField(
                        value = entry.second,
                        onValueChange = remember(total, correct, answers, label, entry) { ExamScoreLambda(1, total, correct, answers, label, entry) },
                        modifier = Modifier.weight(0.9f),
                        textStyle = MaterialTheme.typography.bodyLarge.copy(color = titleColor, fontWeight = FontWeight.Medium),
                        placeholder = { Text("Yanlış") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(unfocusedContainerColor = palette.surface.copy(alpha = 0.3f), unfocusedBorderColor = borderColor)
                    )
                }
            }
            // Shown only while formMessage is non-null.
            formMessage.value?.let { Text(it, fontSize = 12.sp, color = palette.primary) }
            // Disabled while a save is running or an importer is running, which blocks double
            // submits.
            Button(onClick = SessionLoadLambda(subjects, scope, saving, formMessage, answers, onSave, examType, track, examName), enabled = !saving.value && !importing.value, modifier = Modifier.fillMaxWidth().height(48.dp), shape = RoundedCornerShape(14.dp)) {
                // While saving, the button has no content.
                if (!saving.value) Text("Denemeyi Kaydet")
            }
        }
    }
}

/** The exam type chips of the form: choosing one sets examType. */
internal fun ExamTypeRowContent(palette: AppThemeDef, borderColor: Color, examType: MutableState<String>): LazyListScope.() -> Unit = {
    items(listOf("TYT", "AYT", "YDT")) { t ->
        AnswerChip(label = t, selected = examType.value == t, palette = palette, mutedColor = borderColor, onSelect = { examType.value = t })
    }
}

/** One choice chip: accent-filled while selected. */
@Composable
internal fun AnswerChip(label: String, selected: Boolean, palette: AppThemeDef, mutedColor: Color, onSelect: () -> Unit) {
    // clickable sits after border and before padding, so the whole rounded chip, padding included,
    // takes the tap.
    Box(
        modifier = Modifier.clip(RoundedCornerShape(10.dp))
            .background(if (selected) palette.accent else Color.Transparent)
            .border(1.dp, if (selected) palette.accent else mutedColor, RoundedCornerShape(10.dp))
            .clickable(onClick = onSelect)
            .padding(horizontal = 14.dp, vertical = 7.dp),
        contentAlignment = Alignment.Center
    ) {
        // The label colour flips with selection so it stays readable on both the accent fill and
        // the transparent background.
        Text(label, color = if (selected) palette.onAccent else palette.accent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
