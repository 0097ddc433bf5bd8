package app.ui

import androidx.compose.runtime.Composable
import app.ui.report.TableRenderer

class ExamScreenContent(private val width: Int, private val height: Int, private val startColor: Long, private val endColor: Long, private val content: Function1<Any?, Unit>, private val flags: Int) {
    @Composable
    operator fun invoke() {
        TableRenderer.render(this.width, this.height, this.startColor, endColor, content)
    }
}
