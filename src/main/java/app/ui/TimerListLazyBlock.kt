package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import app.compose.ItemLambda2
import com.dorreno.odakyks.domain.TimerState
import kotlin.jvm.internal.Lambda

class TimerListLazyBlock(private val timers: List<*>, private val timerState: TimerState, private val theme: AppThemeDef, private val elapsed: Long, private val content: StudyTimerActionSender, private val selectedState: MutableState<*>, private val goal: Long) : Lambda<Unit>(1), (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val itemContent = SubjectItemContent(
            timers, timerState, theme, elapsed, content, selectedState, goal
        )
        // Keys are null, so items are keyed by position; the content type comes from ItemLambda2
        // over timers.
        scope.items(
            timers.size,
            null,
            ItemLambda2(14, timers),
            composableLambdaInstance(-632812321, true, itemContent)
                as @Composable LazyItemScope.(Int) -> Unit
        )
    }
}
