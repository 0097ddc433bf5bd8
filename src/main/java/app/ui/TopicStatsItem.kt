/*
 * Shows two cards side by side, one for TYT and one for AYT, each with a percentage header, a
 * mastered/total topic count and a thin progress bar. The percentage text and the bar both come
 * from the ConsTopics value, while the count line uses the separate mastered and total values.
 * This code does not check that the three agree. The left card uses theme.accent and the right
 * uses theme.accent2; apart from that, both are built the same way.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun TopicStatsItem(
    theme: AppThemeDef,
    borderColor: Color,
    mutedColor: Color,
    primaryConsTopics: Int,
    primaryMasteredTopics: Int,
    primaryTopics: Int,
    titleColor: Color,
    secondaryConsTopics: Int,
    secondaryMasteredTopics: Int,
    secondaryTopics: Int
) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // weight(1f) on each card splits the width left after the 10 dp gap evenly between them.
        // clip comes before background and border so the fill is rounded, and padding comes last
        // so the content sits inside the border.
        Column(modifier = Modifier.weight(1f).clip(RoundedCornerShape(20.dp)).background(theme.card).border(1.dp, borderColor, RoundedCornerShape(20.dp)).padding(14.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("TYT", color = titleColor, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // The percent sign comes before the number, so 37 shows as "%37".
                Text("%$primaryConsTopics", color = theme.accent, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
            }
            Spacer(Modifier.height(4.dp))
            Text("$primaryMasteredTopics / $primaryTopics konu", color = mutedColor, fontSize = 12.sp)
            Spacer(Modifier.height(8.dp))
            // Dividing by 100f forces float division, so 37 fills 0.37 of the bar; integer
            // division would give 0 for any value below 100.
            LinearProgressIndicator(progress = { primaryConsTopics / 100f }, modifier = Modifier.fillMaxWidth().height(7.dp).clip(RoundedCornerShape(99.dp)), color = theme.accent, trackColor = borderColor)
        }
        Column(modifier = Modifier.weight(1f).clip(RoundedCornerShape(20.dp)).background(theme.card).border(1.dp, borderColor, RoundedCornerShape(20.dp)).padding(14.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("AYT", color = titleColor, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text("%$secondaryConsTopics", color = theme.accent2, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif)
            }
            Spacer(Modifier.height(4.dp))
            Text("$secondaryMasteredTopics / $secondaryTopics konu", color = mutedColor, fontSize = 12.sp)
            Spacer(Modifier.height(8.dp))
            LinearProgressIndicator(progress = { secondaryConsTopics / 100f }, modifier = Modifier.fillMaxWidth().height(7.dp).clip(RoundedCornerShape(99.dp)), color = theme.accent2, trackColor = borderColor)
        }
    }
}
