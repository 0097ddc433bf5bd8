package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.jvm.internal.Lambda
import s.x_2

/**
 * Emits one lazy-list item per exam; examCount of zero emits none.
 */
class ExamSectionLazyBlock(
    private val examCount: Int,
    private val selectedIndex: Int,
    private val examState: x_2,
    private val progress: Float,
    private val examCard: State<*>,
    private val startColor: Long,
    private val endColor: Long,
) : Lambda<Unit>(1), (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Built once per invocation and shared by every item; each item gets its index, 0 until
        // examCount.
        val itemContent = ExamSectionItemContent(selectedIndex, examState, progress, examCard, startColor, endColor)
        // one item per exam, default key and content type
        scope.items(
            examCount,
            itemContent = composableLambdaInstance(400297964, true, itemContent)
                as @Composable LazyItemScope.(Int) -> Unit,
        )
    }
}
