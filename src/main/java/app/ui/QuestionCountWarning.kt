/*
 * Adds up the questionCount values of the subject JSON objects and compares the total with the
 * expected exam total. When analysis is present and the rows fall short, it shows a note in the
 * given color. The note says the overall breakdown is based on the expected total.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import org.json.JSONObject

class QuestionCountWarning(
    val subjects: List<JSONObject>,
    val analysis: JSONObject?,
    val expectedCount: Int?,
    val textColor: Color
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        var count = 0
        for (subject in subjects) {
            // optInt yields 0 for a missing or non-numeric key, so such a subject adds nothing and
            // can trigger the warning.
            count += subject.optInt("questionCount")
        }
        // Warns only when both analysis and expectedCount exist and the rows fall short, e.g. a sum
        // of 35 against 40.
        if (analysis != null && expectedCount != null && count < expectedCount)
            Text(
                "Kaynak bazı boş derslerin satırlarını yayımlamıyor. " +
                        "Genel dağılım, sınavın toplam $expectedCount sorusu üzerinden gösterilir.",
                color = textColor, fontSize = 12.sp
            )
    }
}
