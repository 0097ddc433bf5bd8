/*
 * Renders one selectable row of a picker inside a lazy list: either a theme choice or a timer
 * subject choice, depending on which public constructor built it. Both constructors feed the
 * private primary one, which fixes kind and leaves the other mode's fields null. invoke takes the
 * item scope and an index into the list. A tap writes the choice, meaning the theme selection plus
 * the stored theme_id, or an update action sent to the timer, and then sets the dialog state to
 * false. Themes take their highlight from the selection state, and subjects from the timer state's
 * current subject.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.TimerState

// kind 0 renders a theme option (items are AppThemeDef), any other kind a subject option (items are String)
@Suppress("UNCHECKED_CAST")
class SubjectItemContent private constructor(
    private val kind: Int,
    private val subjects: List<*>,
    private val palette: AppThemeDef,
    private val borderColor: Color,
    private val selectedThemeId: MutableState<*>?,
    private val contentColor: Color,
    private val state: TimerState? = null,
    private val sendAction: StudyTimerActionSender? = null,
    private val repository: OdakyksRepository? = null,
    private val dialogState: MutableState<*>? = null
) {
    /** A theme row of the theme picker; the chosen id is kept under "theme_id". */
    constructor(
        themes: List<*>,
        theme: AppThemeDef,
        startTime: Color,
        selection: MutableState<*>,
        repository: OdakyksRepository,
        expandedState: MutableState<*>,
        endTime: Color,
    ) : this(0, themes, theme, startTime, selection, endTime, null, null, repository, expandedState)

    /** A subject row of the subject picker; a tap sends the subject to the timer service. */
    constructor(
        subjects: List<*>,
        timerState: TimerState,
        theme: AppThemeDef,
        borderColor: Color,
        sendAction: StudyTimerActionSender,
        dialogState: MutableState<*>,
        contentColor: Color,
    ) : this(1, subjects, theme, borderColor, null, contentColor, timerState, sendAction, null, dialogState)

    /**
     * Reads subjects[index], so index must lie in 0 until subjects.size or the lookup throws. In
     * the theme constructor, the arguments named startTime and endTime become borderColor and
     * contentColor, and expandedState becomes dialogState.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val modifier = Modifier.fillMaxWidth()
        when (kind) {
            0 -> {
                // Any kind other than 0 takes the String branch, so only kind 0 may be given
                // AppThemeDef items.
                val theme = subjects[index] as AppThemeDef
                val selected = theme.id == selectedThemeId?.value
                // A selected row gets a 16 percent accent fill and a 2 dp accent border, while
                // other rows are transparent with a 1 dp border in borderColor.
                Row(
                    modifier = modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (selected) palette.accent.copy(alpha = 0.16f) else Color.Transparent)
                        .border(
                            if (selected) 2.dp else 1.dp,
                            if (selected) palette.accent else borderColor,
                            RoundedCornerShape(12.dp)
                        )
                        .clickable {
                            // Local state changes first, so the highlight moves even when
                            // repository is null.
                            (selectedThemeId as MutableState<String>?)?.value = theme.id
                            // The selection state is cast unchecked to hold Strings and the dialog
                            // state to hold a Boolean. The dialog state is set to false last,
                            // after both the selection and the stored preference are written.
                            repository?.prefs?.edit()?.putString("theme_id", theme.id)?.apply()
                            (dialogState as MutableState<Boolean>?)?.value = false
                        }
                        .padding(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The swatch previews this theme's own surface and accent colours, not the
                    // current palette.
                    ThemeSwatch(theme.surface, theme.accent, 34.dp)
                    Text(
                        text = theme.name,
                        color = contentColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
            else -> {
                // Every non-zero kind reaches this branch, though the only public way in is the
                // subject constructor, which uses kind 1.
                val subject = subjects[index] as String
                // Highlight follows the timer's current subject, not selectedThemeId. With a null
                // state no row is highlighted.
                val selected = state?.subject == subject
                // A selected row gets an 18 percent accent fill, an accent border, bold accent
                // text and a check mark. Other rows get the palette surface at 45 percent and a
                // border in borderColor.
                Row(
                    modifier = modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(
                            if (selected) palette.accent.copy(alpha = 0.18f)
                            else palette.surface.copy(alpha = 0.45f)
                        )
                        .border(1.dp, if (selected) palette.accent else borderColor, RoundedCornerShape(12.dp))
                        .clickable {
                            // The sender receives the action name plus a lambda that adds the
                            // subject extra. The public subject constructor never passes a null
                            // sender, and even with a null sender the tap would still set the
                            // dialog state to false.
                            sendAction?.invoke("com.dorreno.odakyks.ACTION_UPDATE_CONFIG") { it.putExtra("subject", subject) }
                            (dialogState as MutableState<Boolean>?)?.value = false
                        }
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = subject,
                        fontSize = 13.5.sp,
                        color = if (selected) palette.accent else contentColor,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                    )
                    // The check mark appears only on rows whose name equals the timer's subject,
                    // so at most one row shows it when subject names are unique.
                    if (selected) {
                        Text("✓", color = palette.accent, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
