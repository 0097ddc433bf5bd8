package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.dorreno.odakyks.domain.LeaderboardResponse

/**
 * Holds every argument LeaderboardPanel needs so the section can be passed around as a plain
 * composable object and drawn later through invoke().
 */
class LeaderboardScreenLambda(
    val response: LeaderboardResponse,
    val name: String,
    val subtitle: String,
    val highlighted: Boolean,
    val label: String,
    val colors: Palette,
    val startMillis: Color,
    val endMillis: Color,
    val durationMillis: Color,
    val onSelect: (String) -> Unit,
    val onLongPress: (String) -> Unit,
    val onAction: () -> Unit
) {
    @Composable
    operator fun invoke() {
        LeaderboardPanel(
            response,
            name,
            subtitle,
            highlighted,
            label,
            colors,
            startMillis,
            endMillis,
            durationMillis,
            onSelect,
            onLongPress,
            onAction
        )

    }

}
