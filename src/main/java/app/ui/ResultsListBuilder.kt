package app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class ResultsListBuilder(
    private val history: List<JSONObject>,
    private val syncing: Boolean,
    private val mutedColor: Color,
    private val examTypeFilter: MutableState<String>,
    private val trackFilter: MutableState<String>,
    private val accountId: String,
    private val context: Context,
    private val scope: CoroutineScope,
    private val subjects: List<String>,
    private val statusMessage: MutableState<String>,
    private val onSync: (Any?, Any?, Any?) -> Unit,
    private val progress: MutableState<Int>,
    private val loginVisible: MutableState<Boolean>,
    private val showComparisons: MutableState<Boolean>,
    private val theme: AppThemeDef,
    private val borderColor: Color,
    private val comparisonRows: List<JSONObject>,
    private val titleColor: Color,
    private val averageNet: Double,
    private val selectedSubject: MutableState<String>,
    private val compareType: MutableState<String>,
    private val compareTrack: MutableState<String>,
    private val comparisonCache: SnapshotStateList<JSONObject>,
    private val averages: MutableState<JSONObject?>,
    private val onCompare: (Any?, Any?, Any?, Any?, Any?) -> Unit,
    private val expandedId: MutableState<String>
) : (LazyListScope) -> Unit {

    /**
     * Items are added in a fixed order: header, comparison toggle, optional comparison section,
     * history header, then one row per history entry.
     */
    override fun invoke(listScope: LazyListScope) {
        val header = ResultsItem(
            syncing, mutedColor, examTypeFilter, trackFilter, accountId, context,
            scope, subjects, statusMessage, onSync, progress, loginVisible
        )
        listScope.item { header() }

        val comparisonToggle = ComparisonToggleItem(showComparisons, 4)
        listScope.item { comparisonToggle() }

        // The comparison section is added only while showComparisons is true.
        if (showComparisons.value) {
            val comparison = ComparisonSection(
                theme, borderColor, mutedColor, comparisonRows, titleColor, averageNet,
                selectedSubject, compareType, compareTrack, comparisonCache, averages,
                trackFilter, examTypeFilter, scope, onCompare
            )
            listScope.item { comparison() }
        }

        val historyHeader = HistoryHeaderSection(subjects, titleColor, 0)
        listScope.item { historyHeader() }

        val size = history.size
        // All rows share this one instance. Each row passes in its position in history.
        val resultItem = ResultItemLambda(
            borderColor, titleColor, mutedColor, expandedId, history, subjects, theme
        )
        // Keys are list positions, not entry ids. After an insert or removal, a key points to a
        // different entry. Which card is expanded still follows the entry id in expandedId.
        listScope.items(
            size,
            key = { index: Int -> index },
            contentType = { index: Int -> index }
        ) { index ->
            resultItem(index)
        }
    }
}
