/*
 * Adds one lazy list item per subject. Each item is drawn by a shared SubjectItemContent, which
 * holds the timer state, theme colours, action sender, dialog state and text colour.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.dorreno.odakyks.domain.TimerState

class TimerListLazyBlock(private val subjects: List<*>, private val timerState: TimerState, private val theme: AppThemeDef, private val borderColor: Color, private val sendAction: StudyTimerActionSender, private val dialogState: MutableState<*>, private val textColor: Color) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // This content is created once per invocation, and each item passes its own LazyItemScope
        // and index to it.
        val itemContent = SubjectItemContent(
            subjects, timerState, theme, borderColor, sendAction, dialogState, textColor
        )
        // Keys are null, so items are keyed by position.
        scope.items(
            subjects.size,
            null,
        ) { index -> itemContent(this, index) }
    }
}
