/*
 * Draws a study-timer card in Compose that switches between a compact layout and a larger,
 * full-height one according to `expanded`, scaling corners, padding, fonts and button heights to
 * match. The caller supplies the timer state and values derived from it (`isTeneffus`,
 * `displaySeconds`, `running`, `sessionMillis`), and the card only renders them. User input leaves
 * by three routes: `sendAction` with an action string and extras, helper action objects built
 * around `sendAction` or the context, and, for mode chips, a direct write of a copied state into
 * `StudyTimerService._state`. The caller owns the subject dialog flag in `showSubjectDialog`, and
 * the card both reads it and sets it.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.TimerMode
import com.dorreno.odakyks.domain.TimerState
import com.dorreno.odakyks.domain.TimerStatus
import com.dorreno.odakyks.domain.ModelsKt.formatHms
import com.dorreno.odakyks.service.StudyTimerService

@Composable
fun TimerCard(
    expanded: Boolean,
    colors: AppThemeDef,
    borderColor: Color,
    onToggleFocus: () -> Unit,
    subtitleColor: Color,
    timerState: TimerState,
    isTeneffus: Boolean,
    displaySeconds: Long,
    timerColor: Color,
    sendAction: StudyTimerActionSender,
    showSubjectDialog: MutableState<Boolean>,
    running: Boolean,
    sessionMillis: Long,
) {
    // The context is read here during composition, because composition locals cannot be read
    // inside a click lambda; the start/pause handler receives it later.
    val context = LocalContext.current
    // The returned State object stays the same across recompositions while its value follows the
    // newest `timerState`. The start/pause handler therefore reads the state at click time, not
    // the snapshot from when the lambda was created.
    val currentState = rememberUpdatedState(timerState)
    // The same corner shape is passed to both clip and border, so the outline follows the clipped
    // background (26.dp expanded, 20.dp compact). Padding comes last, so the content sits inside
    // the border.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (expanded) Modifier.fillMaxHeight() else Modifier)
            .clip(RoundedCornerShape(if (expanded) 26.dp else 20.dp))
            .background(colors.card)
            .border(1.dp, borderColor, RoundedCornerShape(if (expanded) 26.dp else 20.dp))
            .padding(if (expanded) 28.dp else 18.dp),
    ) {
        // Aligned to the top-end corner of the Box, so it overlays the column instead of taking a
        // place in its flow.
        IconButton(
            onClick = onToggleFocus,
            modifier = Modifier.align(Alignment.TopEnd).size(if (expanded) 40.dp else 34.dp),
        ) {
            // The helper returns composable content, which is invoked at once with the trailing
            // ().
            FullscreenIconContent(subtitleColor.value.toLong(), expanded)()
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (expanded) Modifier.fillMaxHeight() else Modifier)
                .padding(top = 6.dp),
            verticalArrangement = if (expanded) Arrangement.Center else Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(if (expanded) 10.dp else 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each pair links a mode to its chip label, and a chip shows as selected when it
                // matches the state's mode. Clicks go through `selectMode`, so the chips stay
                // visible but change nothing unless the timer is idle.
                listOf(
                    TimerMode.STOPWATCH to "Serbest",
                    TimerMode.POMODORO to "Ders/Teneffüs",
                    TimerMode.EXAM to "Deneme",
                ).forEach { (mode, label) ->
                    FilterChip(
                        selected = timerState.mode == mode,
                        onClick = { selectMode(timerState, mode) },
                        label = { CaptionText(if (expanded) 1 else 0, label)() },
                    )
                }
            }
            // Preset rows appear only while idle in the matching mode. Both rows use
            // `PresetRowContent`, and the last argument (0 or 1) selects the variant.
            if (timerState.mode == TimerMode.POMODORO && timerState.status == TimerStatus.IDLE) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The trailing (this) passes this LazyRow's item scope, so the returned
                    // function adds its items to this row. Pomodoro presets pass both a work value
                    // and a pause value on to the update-config sender.
                    PresetRowContent(timerState, { work, pause -> SendUpdateConfigAction(sendAction, work, pause)() }, 0)(this)
                }
            }
            if (timerState.mode == TimerMode.EXAM && timerState.status == TimerStatus.IDLE) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Exam presets send the update-config action directly with a single exam
                    // value, and the second callback parameter is ignored.
                    PresetRowContent(timerState, { exam, _ -> sendAction("com.dorreno.odakyks.ACTION_UPDATE_CONFIG", ExamIntentExtras(exam)) }, 1)(this)
                }
            }
            Spacer(Modifier.height(if (expanded) 18.dp else 10.dp))

            // Branch order matters. The break check comes first, so during a break the label reads
            // TENEFFÜS even if the status is RUNNING. While running, the subject is shown in upper
            // case, for example "TYT Fizik" becomes "TYT FIZIK".
            val statusText = when {
                isTeneffus -> "TENEFFÜS"
                timerState.status == TimerStatus.RUNNING -> timerState.subject.uppercase()
                timerState.status == TimerStatus.PAUSED -> "DURAKLATILDI"
                else -> "HAZIR"
            }
            Text(
                statusText,
                color = if (isTeneffus) Color(0xFFF59E0B) else colors.accent,
                fontSize = if (expanded) 15.sp else 12.sp,
                fontWeight = FontWeight.Bold,
            )
            // A monospace font gives every digit the same width, so the time text does not shift
            // sideways as the digits change.
            Text(
                formatHms(displaySeconds),
                modifier = Modifier.padding(vertical = if (expanded) 18.dp else 8.dp),
                color = timerColor,
                fontSize = if (expanded) 92.sp else 52.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = FontFamily.Monospace,
                letterSpacing = (if (expanded) 2 else 0).sp,
            )

            Box(modifier = Modifier.fillMaxWidth()) {
                // The lambda is remembered so the same instance is reused on each recomposition.
                // Setting the caller's flag to true makes the dialog block below compose.
                val openSubjectDialog = remember { { showSubjectDialog.value = true } }
                OutlinedButton(
                    onClick = openSubjectDialog,
                    modifier = Modifier.fillMaxWidth().height(if (expanded) 52.dp else 44.dp),
                    shape = RoundedCornerShape(14.dp),
                ) {
                    Text(timerState.subject, fontSize = if (expanded) 16.sp else 14.sp, maxLines = 1)
                }
            }

            // The dialog exists in the composition only while the flag is true. Setting it to
            // false removes the dialog, and its remembered values go with it.
            if (showSubjectDialog.value) {
                // The remember call has no key, so the groups are built once each time the dialog
                // enters the composition.
                val subjectGroups = remember {
                    listOf(
                        "TYT" to listOf(
                            "TYT Türkçe", "TYT Matematik", "TYT Geometri", "TYT Fizik", "TYT Kimya",
                            "TYT Biyoloji", "TYT Tarih", "TYT Coğrafya", "TYT Felsefe", "TYT Din Kültürü",
                        ),
                        "AYT" to listOf(
                            "AYT Matematik", "AYT Geometri", "AYT Fizik", "AYT Kimya", "AYT Biyoloji",
                            "AYT Edebiyat", "AYT Tarih-1", "AYT Coğrafya-1", "AYT Tarih-2", "AYT Coğrafya-2",
                            "AYT Felsefe Grubu", "AYT Din Kültürü",
                        ),
                        "Diğer" to listOf(
                            "YDT İngilizce", "Genel TYT Denemesi", "Genel AYT Denemesi", "Branş Denemesi",
                            "Paragraf", "Problem", "Konu Tekrarı", "Soru Çözümü",
                        ),
                    )
                }
                // The initially selected group follows the prefix of the current subject.
                val selectedGroup = remember(timerState.subject) {
                    // Keying on the subject resets the tab whenever the subject changes, while a
                    // tab the user picks stays selected through other recompositions. For example,
                    // "AYT Fizik" opens on AYT and "Paragraf" opens on Diğer.
                    mutableStateOf(
                        when {
                            timerState.subject.startsWith("AYT") -> "AYT"
                            timerState.subject.startsWith("TYT") -> "TYT"
                            else -> "Diğer"
                        }
                    )
                }
                // If the selected name matches no group, the first group's list (TYT) is shown
                // instead of nothing.
                val subjects = subjectGroups.firstOrNull { it.first == selectedGroup.value }?.second
                    ?: subjectGroups.first().second
                // Dismissing the dialog from outside and pressing the confirm button both run this
                // one lambda.
                val closeSubjectDialog = remember { { showSubjectDialog.value = false } }
                AlertDialog(
                    onDismissRequest = closeSubjectDialog,
                    confirmButton = { TextButton(onClick = closeSubjectDialog) { TimerNavButtonContent(0, colors) } },
                    title = { SettingsLabel(timerColor, 4)() },
                    text = {
                        SubjectTabsContent(
                            colors, borderColor, selectedGroup, subtitleColor, subjects,
                            timerState, sendAction, showSubjectDialog, timerColor,
                        )()
                    },
                    containerColor = colors.card,
                )
            }
            Spacer(Modifier.height(if (expanded) 18.dp else 12.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(if (expanded) 12.dp else 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A weight of 1.25 makes this button wider than its neighbour (weight 1.1 during a
                // break, 1 otherwise). The click reads `currentState` so the toggle sees the
                // latest state.
                Button(
                    onClick = { StudyTimerToggleAction(running, context, currentState)() },
                    modifier = Modifier.weight(1.25f).height(if (expanded) 58.dp else 48.dp),
                    shape = RoundedCornerShape(16.dp),
                ) {
                    TimerButtonContent(running, timerState, expanded)(this)
                }
                // During a break, the second slot becomes a filled button in the break color using
                // action variant 2. Otherwise it is an outlined button using variant 3.
                if (isTeneffus) {
                    Button(
                        onClick = ActionSender(sendAction, 2),
                        modifier = Modifier.weight(1.1f).height(if (expanded) 58.dp else 48.dp),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFF59E0B),
                            contentColor = Color.Black,
                        ),
                    ) {
                        StudyActionButtons(2, expanded)()
                    }
                } else {
                    OutlinedButton(
                        onClick = ActionSender(sendAction, 3),
                        modifier = Modifier.weight(1f).height(if (expanded) 58.dp else 48.dp),
                        shape = RoundedCornerShape(16.dp),
                    ) {
                        StudyActionButtons(3, expanded)()
                    }
                }
            }
            Spacer(Modifier.height(if (expanded) 12.dp else 8.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(if (expanded) 12.dp else 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Enabled only after ten seconds and outside a break.
                val canFinish = sessionMillis >= 10000L && !isTeneffus
                FilledTonalButton(
                    onClick = ActionSender(sendAction, 0),
                    modifier = Modifier.weight(1f).height(if (expanded) 52.dp else 44.dp),
                    enabled = canFinish,
                    shape = RoundedCornerShape(16.dp),
                ) {
                    StudyActionButtons(0, expanded)()
                }
                // This button has no weight, so it takes only its content width and the finish
                // button fills the rest. It is 44.dp compact and 52.dp expanded, like the finish
                // button.
                OutlinedButton(
                    onClick = ActionSender(sendAction, 1),
                    modifier = Modifier.height(if (!expanded) 44.dp else 52.dp),
                    shape = RoundedCornerShape(16.dp),
                ) {
                    StudyActionButtons(1, expanded)()
                }
            }
        }
    }
}

// A new mode is taken only while the timer is idle; the service starts from the state it holds.
private fun selectMode(timerState: TimerState, mode: TimerMode) {
    // Outside IDLE the call does nothing, so a running or paused session keeps its mode.
    if (timerState.status == TimerStatus.IDLE) {
        // The state is replaced by a copy with the new mode and `isBreakPhase` set to false, so a
        // newly chosen mode never begins in a break. Other fields, such as the subject, are kept.
        StudyTimerService._state.value = timerState.copy(mode = mode, isBreakPhase = false)
    }
}
