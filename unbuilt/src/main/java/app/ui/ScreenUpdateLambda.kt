/*
 * Re-invokes ReportScreen with the captured arguments and the supplied composer, as a
 * recomposition callback. The stored changedFlags get bit 1 set and pass through
 * updateChangedFlags. The changed argument given to invoke is not used.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.ui.report.ReportScreen

class ScreenUpdateLambda(
    private val label: String?,
    private val tone: Boolean,
    private val accent: Palette,
    private val result: Long,
    private val reference: () -> Unit,
    private val stateContent: Modifier,
    private val changedFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        ReportScreen(
            label = label,
            tone = tone,
            accent = accent,
            result = result,
            reference = reference,
            stateContent = stateContent,
            dialog = composer,
            changed = updateChangedFlags(changedFlags or 1),
        )
    }
}
