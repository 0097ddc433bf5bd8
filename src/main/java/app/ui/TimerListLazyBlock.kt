package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.dorreno.odakyks.domain.TimerState
import kotlin.jvm.internal.Lambda

class TimerListLazyBlock(private val timers: List<*>, private val timerState: TimerState, private val theme: AppThemeDef, private val elapsed: Color, private val content: StudyTimerActionSender, private val selectedState: MutableState<*>, private val goal: Color) : Lambda<Unit>(1), (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val itemContent = SubjectItemContent(
            timers, timerState, theme, elapsed, content, selectedState, goal
        )
        // Keys are null, so items are keyed by position.
        scope.items(
            timers.size,
            null,
        ) { index -> itemContent(this, index) }
    }
}
