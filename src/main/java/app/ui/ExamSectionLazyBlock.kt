/*
 * Builds the exams section of a lazy list. When applied to a LazyListScope, the block creates one
 * ExamSectionItemContent that holds the shared selection, progress and colours. It then adds
 * examCount items, and each item calls that content with its own index. Each item shows a numbered
 * label, bold only at the selected index, above a full-width progress bar.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

class ExamSectionLazyBlock(
    private val examCount: Int,
    private val selectedIndex: Int,
    private val examState: LazyListState,
    private val progress: Float,
    private val examCard: State<*>,
    private val startColor: Long,
    private val endColor: Long,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // This content is built once per invocation and shared by all items, so every row shows
        // the same progress value.
        val itemContent = ExamSectionItemContent(selectedIndex, examState, progress, examCard, startColor, endColor)
        // one item per exam, default key and content type
        scope.items(examCount) { index -> itemContent(index) }
    }
}

/** One exam of the section: its number, bold while selected, over the progress bar. */
internal class ExamSectionItemContent(
    private val selectedIndex: Int,
    private val examState: LazyListState,
    private val progress: Float,
    private val examCard: State<*>,
    private val startColor: Long,
    private val endColor: Long,
) {
    @Composable
    operator fun invoke(index: Int) {
        // The index starts at zero, so item 0 gets the label "1. deneme".
        Text(
            "${index + 1}. deneme",
            color = Color(startColor.toULong()),
            fontWeight = if (index == selectedIndex) FontWeight.Bold else FontWeight.Normal
        )
        // The start colour fills the bar and the end colour is its track.
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier.fillMaxWidth(),
            color = Color(startColor.toULong()),
            trackColor = Color(endColor.toULong())
        )
    }
}
