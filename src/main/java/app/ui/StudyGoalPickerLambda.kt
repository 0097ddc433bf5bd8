/*
 * Draws a study-goal picker whose value, in minutes, lives in a shared MutableIntState. Minus and
 * plus buttons step the goal by 30 minutes, and four preset chips set it to 120, 240, 360 or 480.
 * Each click runs a small action object that writes to the state. Reading state.intValue during
 * composition then makes the chip row recompose and highlight the match.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class StudyGoalPickerLambda(
    val state: MutableIntState,
    val minutes: Int,
    val hours: Int,
    val colors: AppThemeDef,
    val unselectedColor: Color,
    val selectedColor: Color
) {
    @Composable
    operator fun invoke() {
        // The label comes from the hours and minutes given at construction, not from state; for
        // example hours 2 and minutes 0 give "2 saat", while hours 2 and minutes 30 give "2s
        // 30dk".
        val text = "$hours saat".takeIf { minutes == 0 } ?: "${hours}s ${minutes}dk"
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Keyed on the state object, so the same action instance is reused across
                    // recompositions until a different MutableIntState is passed in.
                    val decrease = remember(state) { StudyGoalAdjustAction(state, 0) }
                    Button(onClick = decrease, shape = RoundedCornerShape(12.dp), content = StudyGoalButtons.startContent)
                    Text(
                        text = text,
                        color = colors.accent,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace
                    )
                    val increase = remember(state) { StudyGoalAdjustAction(state, 1) }
                    Button(onClick = increase, shape = RoundedCornerShape(12.dp), content = StudyGoalButtons.endContent)
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each preset pairs a goal in minutes with its chip label; all four lie inside
                    // the 30..960 range the step buttons keep.
                    listOf(120 to "2 sa", 240 to "4 sa", 360 to "6 sa", 480 to "8 sa").forEach { (option, optionLabel) ->
                        val selected = state.intValue == option
                        val select = remember(state, option) { StudyGoalSelectAction(option, state, 0) }
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(10.dp))
                                .background(if (selected) colors.accent else colors.surface.copy(alpha = 0.5f))
                                .border(1.dp, if (selected) colors.accent else unselectedColor, RoundedCornerShape(10.dp))
                                .clickable(onClick = select)
                                .padding(vertical = 8.dp),
                            contentAlignment = Alignment.Center
                        ) { Text(text = optionLabel, color = if (selected) colors.onAccent else selectedColor, fontSize = 12.sp, fontWeight = FontWeight.SemiBold) }
                    }
                }
            }
        }
}

/** kind 0 lowers the goal by half an hour, any other kind raises it; the goal stays in 30..960. */
class StudyGoalAdjustAction(private val state: MutableIntState, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Example: 45 stepped down gives 15, which is raised to 30; 950 stepped up gives 980,
        // which is capped at 960.
        state.intValue = if (kind == 0) (state.intValue - 30).coerceAtLeast(30) else (state.intValue + 30).coerceAtMost(960)
    }
}

/** Sets the goal to one preset, in minutes. */
class StudyGoalSelectAction(private val option: Int, private val state: MutableIntState, private val kind: Int) : () -> Unit {
    override fun invoke() {
        state.intValue = option
    }
}

/**
 * The button contents live in an object, so every recomposition passes the same lambda instances
 * to Button.
 */
object StudyGoalButtons {
    val startContent: @Composable RowScope.() -> Unit = { Text("−", fontSize = 18.sp, fontWeight = FontWeight.Bold) }
    val endContent: @Composable RowScope.() -> Unit = { Text("+", fontSize = 18.sp, fontWeight = FontWeight.Bold) }
}
