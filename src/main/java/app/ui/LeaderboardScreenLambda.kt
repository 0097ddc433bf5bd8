package app.ui

import androidx.compose.runtime.Composable
import com.dorreno.odakyks.domain.LeaderboardResponse

/**
 * Holds every argument LeaderboardSection needs so the section can be passed around as a plain
 * composable object and drawn later through invoke().
 */
class LeaderboardScreenLambda(
    val response: LeaderboardResponse,
    val name: String,
    val subtitle: String,
    val highlighted: Boolean,
    val label: String,
    val colors: Palette,
    val startMillis: Long,
    val endMillis: Long,
    val durationMillis: Long,
    val onSelect: (String) -> Unit,
    val onLongPress: (String) -> Unit,
    val onAction: () -> Unit
) {
    @Composable
    operator fun invoke() {
        LeaderboardSection(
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
