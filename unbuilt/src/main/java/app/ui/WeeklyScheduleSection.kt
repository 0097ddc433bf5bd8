/*
 * Holds a JSON payload, a day list, theme colors and an action callback. On invoke it passes all
 * seven values unchanged, in constructor order, to ExamScreenContent, and keeps no state or logic
 * of its own.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import org.json.JSONObject

internal class WeeklyScheduleSection(
    private val payload: JSONObject,
    private val days: List<*>,
    private val colors: AppThemeDef,
    private val cardColor: Color,
    private val textColor: Color,
    private val accentColor: Color,
    private val onAction: () -> Unit
) {

    @Composable
    operator fun invoke() {
        ExamScreenContent(
            payload,
            days,
            colors,
            cardColor,
            textColor,
            accentColor,
            onAction
        )
    }
}
