package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import org.json.JSONObject

class QuestionCountWarning(
    val questions: List<JSONObject>,
    val summary: JSONObject?,
    val expectedCount: Int?,
    val textColor: Color
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        var count = 0
        for (question in questions) {
            // Rows without questionCount add 0, because optInt returns 0.
            count += question.optInt("questionCount")
        }
        // Warns only when both summary and expectedCount exist and the rows fall short, e.g. a sum
        // of 35 against 40.
        if (summary != null && expectedCount != null && count < expectedCount)
            Text(
                "Kaynak bazı boş derslerin satırlarını yayımlamıyor. " +
                        "Genel dağılım, sınavın toplam $expectedCount sorusu üzerinden gösterilir.",
                color = textColor, fontSize = 12.sp
            )
    }
}
