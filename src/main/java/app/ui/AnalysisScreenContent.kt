/*
 * Renders an exam analysis screen as a header row with a title and a close button, above a lazy
 * list whose items come from ResultsListContent. The two public constructors take the same
 * parameters, and only the order of palette and textColor decides which variant the private
 * primary constructor stores. invoke reads that variant. It either draws the header and list
 * directly or paints a full-size background and draws a fresh textColor-first instance inside it.
 * Every value, including the shared selection state, is passed unchanged to the list content.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject

// Variant 0 draws the screen body; variant 1 wraps it in a full-size surface.
class AnalysisScreenContent private constructor(
    val variant: Int,
    val palette: AppThemeDef,
    val textColor: Color,
    val onBack: () -> Unit,
    val subjects: List<JSONObject>,
    val exam: JSONObject,
    val mutedColor: Color,
    val borderColor: Color,
    val correct: Int,
    val wrong: Int,
    val analysis: JSONObject?,
    val history: List<JSONObject>,
    val blank: Int?,
    val questionCount: Int?,
    val chips: List<String>,
    val selection: MutableState<String>
) {

    /**
     * Uses the textColor-first argument order to select variant 0. Swapping textColor and palette at a
     * call site switches the variant.
     */
    constructor(
        textColor: Color, onBack: () -> Unit, palette: AppThemeDef, subjects: List<JSONObject>, exam: JSONObject,
        mutedColor: Color, borderColor: Color, correct: Int, wrong: Int, analysis: JSONObject?,
        history: List<JSONObject>, blank: Int?, questionCount: Int?, chips: List<String>, selection: MutableState<String>
    ) : this(
        0, palette, textColor, onBack, subjects, exam, mutedColor, borderColor, correct, wrong,
        analysis, history, blank, questionCount, chips, selection
    )

    /**
     * Palette-first order selects variant 1. Overload resolution tells the two constructors apart
     * only by whether an AppThemeDef or a Color comes first.
     */
    constructor(
        palette: AppThemeDef, textColor: Color, onBack: () -> Unit, subjects: List<JSONObject>, exam: JSONObject,
        mutedColor: Color, borderColor: Color, correct: Int, wrong: Int, analysis: JSONObject?,
        history: List<JSONObject>, blank: Int?, questionCount: Int?, chips: List<String>, selection: MutableState<String>
    ) : this(
        1, palette, textColor, onBack, subjects, exam, mutedColor, borderColor, correct, wrong,
        analysis, history, blank, questionCount, chips, selection
    )

    /**
     * As an operator, invoke lets callers draw an instance with a trailing pair of parentheses, as
     * the else branch does.
     */
    @Composable
    operator fun invoke() {
        // Any variant other than 0 falls to the else branch, so only 0 skips the surface.
        when (variant) {
            0 -> {
                // The 16 dp horizontal padding applies to both the header row and the list below
                // it.
                Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                    // SpaceBetween pushes the title to the start and the close button to the end,
                    // both centered vertically.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The title uses textColor, while the button text below uses
                        // palette.accent.
                        Text("Deneme analizi", color = textColor, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                        // Tapping only calls onBack; no state here changes.
                        TextButton(onClick = onBack) { Text("Kapat", color = palette.accent) }
                    }
                    // ResultsListContent is itself a (LazyListScope) -> Unit, so it is passed
                    // straight in as the list content, and textColor becomes its titleColor.
                    LazyColumn(
                        contentPadding = PaddingValues(bottom = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp),
                        content = ResultsListContent(
                            subjects, exam, textColor, mutedColor, palette, borderColor, correct, wrong,
                            analysis, history, blank, questionCount, chips, selection
                        )
                    )
                }
            }
            else -> {
                // Variant 1 wraps a variant 0 instance, built with the textColor-first constructor, in a
                // full-size surface with palette.background. The header and list therefore render
                // through branch 0.
                Surface(modifier = Modifier.fillMaxSize(), color = palette.background) {
                    // A new instance is built on each recomposition and drawn at once by the
                    // trailing call.
                    AnalysisScreenContent(
                        textColor, onBack, palette, subjects, exam, mutedColor, borderColor,
                        correct, wrong, analysis, history, blank, questionCount, chips, selection
                    )()
                }
            }
        }
    }
}
