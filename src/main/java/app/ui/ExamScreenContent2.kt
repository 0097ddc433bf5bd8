package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import org.json.JSONObject

class ExamScreenContent2(
    val items: List<JSONObject>,
    val enabled: Boolean,
    val title: String?,
    val style: Palette,
    val backgroundColor: Color,
    val contentColor: Color,
    val textSize: Color,
    val content: ExamImportPush,
    val footer: SubmitSuspendLambda,
    val flags: Int
) {
    @Composable
    operator fun invoke() {
        // Forwards the stored arguments unchanged to ExamAnalysisScreen and holds no state of its
        // own.
        ExamAnalysisScreen(
            items,
            enabled,
            title,
            style,
            backgroundColor,
            contentColor,
            textSize,
            content,
            footer
        )
    }
}
