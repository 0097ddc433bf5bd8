/*
 * Renders one subject card: a tappable header with the name, done count and percentage, then a
 * progress bar, then a checkbox row per topic while this subject is the expanded one. Completion
 * is read only from completedIds, keyed "subjectId:topicIndex". Ticking a topic only calls
 * onTopicToggle with that key, so the caller must supply an updated set for the tick to show.
 * Expansion goes through selectedSubjectId, which holds a single id, so opening one subject closes
 * whichever was open.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.SubjectTopics

/**
 * Renders one subject with its topic checkboxes and progress.
 */
class SubjectTopicItem(
    val topics: List<SubjectTopics>,
    val theme: AppThemeDef,
    val borderColor: Color,
    val completedIds: Set<String>,
    val selectedSubjectId: MutableState<String?>,
    val titleColor: Color,
    val progressColor: Color,
    val selectedExamState: MutableState<String>,
    val onTopicToggle: (String) -> Unit
) {
    @Composable
    operator fun invoke(subjectIndex: Int) {
        // subjectIndex must lie within topics; the lazy list in TopicListBuilder passes indices 0
        // until topics.size.
        val topic = topics[subjectIndex]
        // Topics are matched by position, not by name: topic 2 of "tyt-geo" counts as done only
        // when "tyt-geo:2" is in the set. Reordering a subject's topic list therefore moves saved
        // ticks onto other topics.
        val completed = topic.topics.indices.count { completedIds.contains("${topic.id}:$it") }
        // Integer division rounds down, so 3 of 8 done gives 300 / 8 = 37. A subject with no
        // topics shows 0 instead of dividing by zero.
        val pct = if (topic.topics.isNotEmpty()) completed * 100 / topic.topics.size else 0
        val expanded = selectedSubjectId.value == topic.id
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(theme.card)
                .border(1.dp, borderColor, RoundedCornerShape(18.dp))
                .padding(14.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Tapping the open subject clears the selection; tapping any other subject
                        // replaces it.
                        selectedSubjectId.value = if (expanded) null else topic.id
                    },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = topic.name,
                        color = titleColor,
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp
                    )
                    Text(
                        text = "$completed / ${topic.topics.size} konu tamamlandı",
                        color = progressColor,
                        fontSize = 11.sp
                    )
                }
                Text(
                    text = "${pct}%",
                    color = theme.accent2,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.Monospace,
                    fontSize = 14.sp
                )
            }

            Spacer(modifier = Modifier.height(8.dp))
            // The bar takes a 0–1 fraction of the rounded-down percentage, so 37% fills 0.37. It
            // uses accent2 while TYT is selected and accent otherwise.
            LinearProgressIndicator(
                progress = { pct / 100f },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .clip(RoundedCornerShape(99.dp)),
                color = if (selectedExamState.value == "TYT") theme.accent2 else theme.accent,
                trackColor = borderColor
            )

            // Topics are listed only while this subject is expanded.
            if (expanded) {
                Spacer(modifier = Modifier.height(10.dp))
                // The row and its checkbox report the same key. The checked state changes only
                // when a new completedIds arrives.
                topic.topics.forEachIndexed { index, name ->
                    val checked = completedIds.contains("${topic.id}:$index")
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .clickable {
                                onTopicToggle("${topic.id}:$index")
                            }
                            .padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Checkbox(
                            checked = checked,
                            onCheckedChange = { onTopicToggle("${topic.id}:$index") }
                        )
                        // Done topics are struck through and drawn in the progress color.
                        Text(
                            text = name,
                            color = if (checked) progressColor else titleColor,
                            fontSize = 13.sp,
                            textDecoration = if (checked) TextDecoration.LineThrough else TextDecoration.None
                        )
                    }
                }
            }
        }
    }
}
