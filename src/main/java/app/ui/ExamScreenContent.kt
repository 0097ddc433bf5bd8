package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.ui.report.TableRenderer
import kotlin.jvm.internal.Lambda

class ExamScreenContent(private val width: Int, private val height: Int, private val startColor: Long, private val endColor: Long, private val content: Function1<Any?, Unit>, private val flags: Int) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        // Passes the stored flags with the low bit set, ignoring the invocation's flags.
        TableRenderer.render(
            this.width, this.height, this.startColor, endColor, content, composer,
            updateChangedFlags(this.flags or 1)
        )
    }
}
