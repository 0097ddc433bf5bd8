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
    val palette: Palette,
    val accent: Color,
    val onBack: () -> Unit,
    val words: List<JSONObject>,
    val jsonData: JSONObject,
    val secondaryColor: Color,
    val highlightColor: Color,
    val minValue: Int,
    val maxValue: Int,
    val details: JSONObject?,
    val rows: List<JSONObject>,
    val startValue: Int?,
    val endValue: Int?,
    val entries: List<String>,
    val selection: MutableState<String>
) {

    /**
     * Uses the accent-first argument order to select variant 0. Swapping accent and palette at a
     * call site switches the variant.
     */
    constructor(
        accent: Color, onBack: () -> Unit, palette: Palette, words: List<JSONObject>, jsonData: JSONObject,
        secondaryColor: Color, highlightColor: Color, minValue: Int, maxValue: Int, details: JSONObject?,
        rows: List<JSONObject>, startValue: Int?, endValue: Int?, entries: List<String>, selection: MutableState<String>
    ) : this(
        0, palette, accent, onBack, words, jsonData, secondaryColor, highlightColor, minValue, maxValue,
        details, rows, startValue, endValue, entries, selection
    )

    /**
     * Uses the palette-first argument order to select variant 1.
     */
    constructor(
        palette: Palette, accent: Color, onBack: () -> Unit, words: List<JSONObject>, jsonData: JSONObject,
        secondaryColor: Color, highlightColor: Color, minValue: Int, maxValue: Int, details: JSONObject?,
        rows: List<JSONObject>, startValue: Int?, endValue: Int?, entries: List<String>, selection: MutableState<String>
    ) : this(
        1, palette, accent, onBack, words, jsonData, secondaryColor, highlightColor, minValue, maxValue,
        details, rows, startValue, endValue, entries, selection
    )

    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> {
                Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The title uses size 20 and is colored with accent.
                        Text("Deneme analizi", color = accent, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                        TextButton(onClick = onBack) { Text("Kapat", color = palette.accent) }
                    }
                    LazyColumn(
                        contentPadding = PaddingValues(bottom = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp),
                        content = ResultsListContent(
                            words, jsonData, accent, secondaryColor, palette, highlightColor, minValue, maxValue,
                            details, rows, startValue, endValue, entries, selection
                        )
                    )
                }
            }
            else -> {
                // Variant 1 wraps a variant 0 instance, built with the accent-first constructor, in a
                // full-size surface with palette.background. The header and list therefore render
                // through branch 0.
                Surface(modifier = Modifier.fillMaxSize(), color = palette.background) {
                    AnalysisScreenContent(
                        accent, onBack, palette, words, jsonData, secondaryColor, highlightColor,
                        minValue, maxValue, details, rows, startValue, endValue, entries, selection
                    )()
                }
            }
        }
    }
}
