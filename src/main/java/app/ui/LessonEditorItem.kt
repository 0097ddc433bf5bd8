/*
 * Renders one card in a lazy list for adding a lesson: a weekday, start and end times, a preset
 * length, a subject from a grouped picker, and a note. All data lives in state holders the caller
 * passes in, and taps write straight into them. The shown times and length come in as plain
 * values, so they change only when the caller recomposes with values derived from startMinutes and
 * endMinutes. onAdd takes no arguments, so the caller reads the same holders when the add button
 * is pressed. The subject dialog appears while showSubjectPicker is true and sets it back to false
 * on every way out.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.CurriculumCatalog

/**
 * Keeps no state of its own apart from the picker's tab choice. Each MutableState argument is
 * shared with the caller, so a write here shows up in whatever else of the caller reads it, and
 * the caller's changes show up here on the next recomposition.
 */
internal fun LazyListScope.lessonEditorItem(
    theme: AppThemeDef,
    borderColor: Color,
    titleColor: Color,
    selectedDay: MutableIntState,
    secondaryColor: Color,
    editingTimeField: MutableState<Int?>,
    startTime: String,
    durationMinutes: Int,
    endTime: String,
    startMinutes: MutableIntState,
    endMinutes: MutableIntState,
    onAdd: () -> Unit,
    showSubjectPicker: MutableState<Boolean>,
    selectedSubject: MutableState<String>,
    note: MutableState<String>,
) {
    // Adds exactly one item to the list, so the whole editor scrolls with the other rows as a
    // single unit.
    item {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(theme.surface)
                .border(1.dp, borderColor, RoundedCornerShape(20.dp))
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Ders Ekle", color = titleColor, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                // Indexes dayNames directly with selectedDay, so selectedDay must be a valid index
                // there, or composition throws. Taps below write indexes taken from dayShort, so
                // dayNames needs at least as many entries as dayShort.
                Text(
                    CurriculumCatalog.dayNames[selectedDay.intValue],
                    color = theme.primary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The position in dayShort is the value stored in selectedDay. A tap at index 2
                // stores 2, and the header then shows dayNames[2]. Each chip gets an equal share
                // of the width through weight(1f).
                CurriculumCatalog.dayShort.forEachIndexed { index, day ->
                    val selected = selectedDay.intValue == index
                    // Only the chip whose index equals selectedDay is filled with the primary
                    // color. The others get a faint background so that the one selected day stands
                    // out.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(10.dp))
                            .background(if (selected) theme.primary else theme.background.copy(alpha = 0.55f))
                            .border(1.dp, if (selected) theme.primary else borderColor, RoundedCornerShape(10.dp))
                            .clickable { selectedDay.intValue = index }
                            .padding(vertical = 7.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            day,
                            color = if (selected) theme.onAccent else secondaryColor,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Tapping the start tile only stores 1 in editingTimeField, and tapping the end
                // tile stores 2. This code never reads the field back and never changes
                // startMinutes or endMinutes from these tiles.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(14.dp))
                        .background(theme.background.copy(alpha = 0.65f))
                        .border(1.dp, theme.accent.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                        .clickable { editingTimeField.value = 1 }
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("Başlangıç", color = secondaryColor, fontSize = 10.5.sp)
                    Text(
                        startTime,
                        color = titleColor,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace
                    )
                }
                Text("→", color = theme.accent, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                // Mirrors the start tile but uses accent2 for its border, which keeps the two
                // tiles apart visually while they share the same layout and the same tap behavior.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(14.dp))
                        .background(theme.background.copy(alpha = 0.65f))
                        .border(1.dp, theme.accent2.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
                        .clickable { editingTimeField.value = 2 }
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // durationMinutes is shown as passed in, with no check against the two time
                    // strings. Keeping it consistent with startTime and endTime is the caller's
                    // job.
                    Text("Bitiş ($durationMinutes dk)", color = secondaryColor, fontSize = 10.5.sp)
                    Text(
                        endTime,
                        color = titleColor,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace
                    )
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // A tap sets endMinutes to startMinutes plus the preset and leaves startMinutes
                // alone. For example, a start of 540 with +45 gives 585. The sum is stored as it
                // is, with no wrap or cap. A chip is highlighted only when durationMinutes equals
                // its value exactly, so a 50-minute span highlights none of them.
                listOf(30, 45, 60, 90, 120).forEach { minutes ->
                    val active = durationMinutes == minutes
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(10.dp))
                            .background(if (active) theme.accent.copy(alpha = 0.2f) else Color.Transparent)
                            .border(1.dp, if (active) theme.accent else borderColor, RoundedCornerShape(10.dp))
                            .clickable { endMinutes.intValue = startMinutes.intValue + minutes }
                            .padding(vertical = 6.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "+${minutes}dk",
                            color = if (active) theme.accent else secondaryColor,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(Modifier.weight(1f)) {
                    OutlinedButton(
                        onClick = { showSubjectPicker.value = true },
                        modifier = Modifier.fillMaxWidth().height(46.dp),
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        // Shows the current subject string as the button label, so whatever the
                        // caller puts into selectedSubject appears here even if it is not in any
                        // group list.
                        Text(selectedSubject.value)
                    }
                    // The dialog and everything remembered inside this block exist only while the
                    // flag is true. Closing the dialog drops them, so the group lists and the tab
                    // choice are built again on each opening.
                    if (showSubjectPicker.value) {
                        // Pairs of tab name and subject list. The first elements must match the
                        // tab labels below, because the lookup of subjects goes by those names.
                        val groups = remember {
                            listOf(
                                "TYT" to listOf(
                                    "TYT Türkçe", "TYT Matematik", "TYT Geometri", "TYT Fizik",
                                    "TYT Kimya", "TYT Biyoloji", "TYT Tarih", "TYT Coğrafya", "TYT Felsefe",
                                    "TYT Din Kültürü"
                                ),
                                "AYT" to listOf(
                                    "AYT Matematik", "AYT Geometri", "AYT Fizik", "AYT Kimya",
                                    "AYT Biyoloji", "AYT Edebiyat", "AYT Tarih-1", "AYT Coğrafya-1", "AYT Tarih-2",
                                    "AYT Coğrafya-2", "AYT Felsefe Grubu", "AYT Din Kültürü"
                                ),
                                "Diğer" to listOf(
                                    "YDT İngilizce", "Genel TYT Denemesi", "Genel AYT Denemesi",
                                    "Branş Denemesi", "Paragraf", "Problem", "Konu Tekrarı",
                                    "Soru Çözümü"
                                )
                            )
                        }
                        // Open the picker on the group of the currently chosen subject
                        val category = remember(selectedSubject.value) {
                            // The AYT prefix is checked before TYT. Only the start of the string
                            // counts: "Genel TYT Denemesi" and "YDT İngilizce" both open on
                            // "Diğer". Because the key is selectedSubject, picking a new subject
                            // resets the tab to that subject's group.
                            mutableStateOf(
                                when {
                                    selectedSubject.value.startsWith("AYT") -> "AYT"
                                    selectedSubject.value.startsWith("TYT") -> "TYT"
                                    else -> "Diğer"
                                }
                            )
                        }
                        // Finds the list for the active tab. If no group name matches, it falls
                        // back to the first group rather than showing an empty list.
                        val subjects = groups.firstOrNull { it.first == category.value }?.second
                            ?: groups.first().second
                        // Dismissing the dialog and pressing the confirm button both close it
                        // without changing selectedSubject. Only a tap on a subject row changes
                        // the choice.
                        AlertDialog(
                            onDismissRequest = { showSubjectPicker.value = false },
                            confirmButton = {
                                TextButton(onClick = { showSubjectPicker.value = false }) {
                                    Text("Kapat")
                                }
                            },
                            title = { Text("Ders Seç", color = titleColor) },
                            text = {
                                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                        // Tapping a tab changes only the local category state,
                                        // which switches the list below. selectedSubject stays as
                                        // it is until a row is tapped.
                                        listOf("TYT", "AYT", "Diğer").forEach { group ->
                                            val active = category.value == group
                                            Box(
                                                modifier = Modifier
                                                    .weight(1f)
                                                    .clip(RoundedCornerShape(10.dp))
                                                    .border(
                                                        1.dp,
                                                        if (active) theme.accent else borderColor,
                                                        RoundedCornerShape(10.dp)
                                                    )
                                                    .clickable { category.value = group }
                                                    .padding(vertical = 6.dp),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                Text(
                                                    group,
                                                    color = if (active) theme.accent else secondaryColor,
                                                    fontSize = 12.sp
                                                )
                                            }
                                        }
                                    }
                                    // Makes the subject list scroll inside the dialog, since the
                                    // longer groups can be taller than the space the dialog leaves
                                    // for its text slot.
                                    Column(Modifier.verticalScroll(rememberScrollState())) {
                                        subjects.forEach { subject ->
                                            Text(
                                                subject,
                                                color = titleColor,
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .clickable {
                                                        // Stores the subject first and then closes the
                                                        // dialog. Closing removes the picker's remembered
                                                        // state, and the next opening picks its tab from the
                                                        // new subject.
                                                        selectedSubject.value = subject
                                                        showSubjectPicker.value = false
                                                    }
                                                    .padding(vertical = 10.dp)
                                            )
                                        }
                                    }
                                }
                            },
                            containerColor = theme.surface
                        )
                    }
                }
                // onAdd builds the item from the current values with no checks. Nothing here confirms
                // that end follows start or that the text and minute times agree.
                Button(
                    onClick = onAdd,
                    modifier = Modifier.height(46.dp),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    // Pressing this calls onAdd directly. The dialog and the note field do not
                    // gate it, so it can fire while the subject still has its starting value.
                    Text("Ekle")
                }
            }

            // Writes each edit straight into the caller's note state, with no trimming or length
            // limit. singleLine keeps a newline from being typed through the keyboard's enter key.
            OutlinedTextField(
                value = note.value,
                onValueChange = { note.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Not") },
                singleLine = true
            )
        }
    }
}
