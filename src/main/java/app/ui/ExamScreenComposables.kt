/*
 * Renders a compact card with one exam's correct, wrong and net figures for a chosen subject. The
 * figures come from the first subject row that ExamInsights.subjects returns with a matching name,
 * or else from the exam object itself.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorreno.odakyks.domain.ExamInsights
import org.json.JSONObject

object ExamScreenComposables {
    /** One exam's result in one subject (the whole exam when the subject is not among its rows). */
    @Composable
    fun SubjectScoreCard(exam: JSONObject, subject: String, theme: AppThemeDef, borderColor: Color, textColor: Color, mutedColor: Color) {
        // If several rows share the subject's name, the first one wins.
        val row = ExamInsights.subjects(exam).firstOrNull { it.optString("name") == subject } ?: exam
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(theme.card)
                .border(1.dp, borderColor, RoundedCornerShape(14.dp)).padding(12.dp)
        ) {
            // When the chosen object has no name key, as the exam fallback may not, the exam's
            // title is shown instead.
            Text(row.optString("name", exam.optString("title")), color = textColor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            // optInt turns missing counts into 0, and optDouble turns a missing net into NaN
            // before it reaches formatNet.
            Text(
                "${row.optInt("correct")}D / ${row.optInt("wrong")}Y · ${formatNet(row.optDouble("net"))} net",
                color = mutedColor, fontSize = 12.sp
            )
        }
    }
}
