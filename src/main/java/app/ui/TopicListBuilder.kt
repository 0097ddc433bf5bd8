package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import app.compose.ItemLambda
import com.dorreno.odakyks.domain.SubjectTopics

class TopicListBuilder(
    val topics: List<SubjectTopics>,
    val theme: AppThemeDef,
    val backgroundColor: Color,
    val headerPadding: Int,
    val itemPadding: Int,
    val progressColor: Color,
    val spacing: Int,
    val titleColor: Color,
    val listSize: Int,
    val columnCount: Int,
    val rowCount: Int,
    val selectedThemeState: MutableState<String>,
    val selectedSubjectIdState: MutableState<String?>,
    val completedIds: Set<String>,
    val onTopicToggle: (String) -> Unit
) : (LazyListScope) -> Unit {
    /**
     * Adds the stats item, then the study content, then one item for each subject, in that order.
     */
    override operator fun invoke(role: LazyListScope) {
        val columnCount = this.columnCount
        val rowCount = this.rowCount
        val statsItem = TopicStatsItem(
            theme, backgroundColor, headerPadding, itemPadding, progressColor, spacing,
            titleColor, listSize, columnCount, rowCount
        )
        role.item { statsItem() }
        val studyContent = StudyScreenContent(selectedThemeState, selectedSubjectIdState, 1)
        role.item { studyContent() }
        val topics = this.topics
        val size = topics.size
        // Keys and content types come from topics. Keys must be unique in the list or the lazy
        // list throws.
        val key = ItemLambda(18, topics)
        val typeFn = ItemLambda(19, topics)
        val theme: AppThemeDef
        val backgroundColor: Color
        theme = this.theme
        backgroundColor = this.backgroundColor
        // A single renderer serves every row and picks its subject by position.
        val itemContent = SubjectTopicItem(
            topics,
            theme,
            backgroundColor,
            completedIds,
            selectedSubjectIdState,
            titleColor,
            progressColor,
            selectedThemeState,
            onTopicToggle
        )
        // count equals topics.size, so every index given to itemContent is in range.
        role.items(
            count = size,
            key = key,
            contentType = typeFn
        ) { index ->
            itemContent(index)
        }
    }
}
