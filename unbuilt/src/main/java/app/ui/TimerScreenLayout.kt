/*
 * Wraps a single call to TimerScreen in a class. Every argument is held as a constructor field and
 * passed on when invoked. The class keeps no state of its own, so different values need a new
 * instance.
 */
package app.ui

import androidx.compose.runtime.Composable
import com.dorreno.odakyks.domain.UserProfile

/**
 * The callback fields keep their Any?-typed Function shapes as given, so they must match what
 * TimerScreen declares.
 */
class TimerScreenLayout(
    private val profile: UserProfile,
    private val isRunning: Boolean,
    private val count: Int,
    private val label: String,
    private val onStart: Function1<Any?, Unit>,
    private val onStop: Function1<Any?, Unit>,
    private val session: Palette,
    private val startMillis: Long,
    private val endMillis: Long,
    private val elapsedMillis: Long,
    private val onReset: Function3<Any?, Any?, Any?, Any?>,
    private val onNext: Function8<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>,
    private val onPrevious: Function2<Any?, Any?, Unit>,
    private val onSettings: Function2<Any?, Any?, Unit>,
    private val timerState: Function4<Any?, Any?, Any?, Any?, Unit>,
    private val onClose: Function1<Any?, Unit>,
    private val timerContent: Function4<Any?, Any?, Any?, Any?, Unit>,
    private val dialogState: Function0<Unit>,
) {
    @Composable
    operator fun invoke() {
        // Two values change name on the way: count is passed as mode and label as focus. Every
        // other field goes to the parameter of the same name.
        TimerScreen(
            profile = profile,
            isRunning = isRunning,
            mode = count,
            focus = label,
            onStart = onStart,
            onStop = onStop,
            session = session,
            startMillis = startMillis,
            endMillis = endMillis,
            elapsedMillis = elapsedMillis,
            onReset = onReset,
            onNext = onNext,
            onPrevious = onPrevious,
            onSettings = onSettings,
            timerState = timerState,
            onClose = onClose,
            timerContent = timerContent,
            dialogState = dialogState,
        )
    }
}
