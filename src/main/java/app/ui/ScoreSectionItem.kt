/*
 * Draws one of two list rows depending on kind. Kind 0 gives a subject score card built from a
 * JSON object and a title held in a MutableState. Any other kind gives a week navigator whose data
 * is a MutableIntState week offset and whose title is a plain String. The untyped data and title
 * fields are cast according to kind, so pairing the wrong types with a kind throws
 * ClassCastException during composition.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import org.json.JSONObject

class ScoreSectionItem(
    val kind: Int,
    val palette: AppThemeDef,
    val borderColor: Color,
    val textColor: Color,
    val textSize: Color,
    val data: Any,
    val title: Any
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        if (kind == 0)
            ExamScreenComposables.SubjectScoreCard(
                data as JSONObject, (title as MutableState<String>).value, palette, borderColor, textColor, textSize
            )
        else {
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(palette.card)
                    .border(1.dp, borderColor, RoundedCornerShape(18.dp))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The offset counts weeks relative to the current one, with 0 as this week and
                // negative values going back. The buttons write this shared state, and reading it
                // here recomposes the label.
                val offset = data as MutableIntState
                // Stepping back has no lower bound, so the offset keeps decreasing with each
                // press.
                Button({ offset.intValue -= 1 }) {
                    Text("<", color = palette.accent2, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                }
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(
                        when (offset.intValue) {
                            // For example, an offset of -3 is negated to show 3 weeks ago, while 0
                            // and -1 get their own this-week and last-week labels.
                            0 -> "Bu Hafta"; -1 -> "Geçen Hafta"; else -> "${-offset.intValue} Hafta Önce"
                        },
                        color = textColor, fontSize = 14.sp, fontWeight = FontWeight.Bold
                    )
                    Text(title as String, color = textSize, fontSize = 11.5.sp)
                }
                // Enabled only while the offset is negative, so the user cannot move past the
                // current week. From -1, one press returns to 0 and disables the button.
                Button({ offset.intValue += 1 }, enabled = offset.intValue < 0) {
                    Text(">", color = palette.accent2, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
