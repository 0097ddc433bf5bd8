package app.ui

import androidx.compose.runtime.Composable
import org.json.JSONObject

class ExamScreenContent2(
    val items: List<JSONObject>,
    val enabled: Boolean,
    val title: String,
    val style: Palette,
    val backgroundColor: Long,
    val contentColor: Long,
    val textSize: Long,
    val content: LoadScheduleSuspendLambda,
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
