package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.sync.OdakyksRepository

/**
 * Lays out the settings dialog body as a height-limited list.
 */
internal class SettingsDialogContent(
    private val colors: AppThemeDef,
    private val containerColor: Color,
    private val selectedState: MutableState<String>,
    private val settings: OdakyksRepository,
    private val dialogState: MutableState<Boolean>,
    private val highlightColor: Color,
) {
    /**
     * Renders the settings entries in a lazy column of at most 420dp.
     */
    @Composable
    fun invoke() {
        // The 420dp cap keeps the dialog from growing with the entry count. Longer lists scroll
        // inside it, and shorter ones wrap their content.
        LazyColumn(modifier = Modifier.heightIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = LazyListBuilder(colors, containerColor, selectedState, settings, dialogState, highlightColor))
    }
}
