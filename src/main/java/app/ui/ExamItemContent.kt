/*
 * Builds one exam entry of a lazy list: ExamItemContent hands all its values unchanged to
 * AnalysisCardContent, which draws inside the card that AnalysisCard lays out. The card is a
 * full-width column with 18 dp rounded corners, filled with theme.card, outlined by a 1 dp border
 * in the given colour, padded 16 dp and stacking its children 8 dp apart.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import org.json.JSONObject

/** Wraps AnalysisCardContent in an AnalysisCard bordered in borderColor. */
@Composable
fun LazyItemScope.ExamItemContent(
    theme: AppThemeDef,
    borderColor: Color,
    correct: Int,
    wrong: Int,
    textColor: Color,
    mutedColor: Color,
    analysis: JSONObject?,
    exam: JSONObject,
    history: List<JSONObject>,
    blankCount: Int?,
    questionCount: Int?,
) {
    // theme goes to both calls: the card takes its background from it, and the content takes the
    // accent colour of the net figure.
    AnalysisCard(theme, borderColor) {
        AnalysisCardContent(
            correct = correct,
            wrong = wrong,
            textColor = textColor,
            mutedColor = mutedColor,
            analysis = analysis,
            exam = exam,
            history = history,
            blankCount = blankCount,
            theme = theme,
            questionCount = questionCount,
        )
    }
}

/** The bordered card the analysis sections sit in. */
@Composable
internal fun AnalysisCard(theme: AppThemeDef, borderColor: Color, content: @Composable ColumnScope.() -> Unit) {
    // Modifier order matters: clipping before background keeps the fill inside the rounded shape,
    // the border reuses that shape so the outline matches, and padding comes last so content sits
    // inside the border.
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(theme.card)
            .border(1.dp, borderColor, RoundedCornerShape(18.dp)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        content = content
    )
}
