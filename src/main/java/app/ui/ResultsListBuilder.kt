package app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal fun LazyListScope.examAnalysisItems(
    history: List<JSONObject>,
    syncing: Boolean,
    mutedColor: Color,
    examTypeFilter: MutableState<Boolean>,
    trackFilter: MutableState<Boolean>,
    accountId: String?,
    context: Context,
    scope: CoroutineScope,
    subjects: List<JSONObject>,
    statusMessage: MutableState<String?>,
    onSync: ExamImportPush,
    progress: State<String?>,
    loginVisible: MutableState<ExamResultsLoader?>,
    showComparisons: MutableState<Boolean>,
    theme: AppThemeDef,
    borderColor: Color,
    comparisonRows: List<Pair<String, Int>>,
    titleColor: Color,
    averageNet: Double,
    selectedSubject: MutableState<String>,
    compareType: MutableState<String>,
    compareTrack: MutableState<String>,
    comparisonCache: SnapshotStateMap<String, Pair<String, String>>,
    averages: MutableState<String?>,
    onCompare: SubmitSuspendLambda,
    expandedId: MutableState<String>,
    onDelete: (String) -> Unit,
) {
    val listScope = this

    /**
     * Items are added in a fixed order: header, form toggle, optional entry form, history header,
     * then one row per history entry.
     */
    run {
        val header = ResultsItem(
            syncing, mutedColor, examTypeFilter, trackFilter, accountId, context,
            scope, subjects, statusMessage, onSync, progress, loginVisible
        )
        listScope.item { header() }

        listScope.item { ComparisonToggleItem(showComparisons, theme) }

        // The comparison section is added only while showComparisons is true.
        if (showComparisons.value) {
            val comparison = ScoreItemContent(
                theme, borderColor, mutedColor, comparisonRows, titleColor, averageNet,
                selectedSubject, compareType, compareTrack, comparisonCache, averages,
                trackFilter, examTypeFilter, scope, onCompare
            )
            listScope.item { comparison.invoke(this) }
        }

        listScope.pastExamsHeader(subjects, titleColor)

        val size = history.size
        // All rows share this one instance. Each row passes in its position in history.
        val resultItem = ResultItemLambda(
            borderColor, titleColor, mutedColor, expandedId, history, subjects, theme, onDelete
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

/** Opens and closes the entry form. */
@Composable
internal fun ComparisonToggleItem(showForm: MutableState<Boolean>, theme: AppThemeDef) {
    OutlinedButton(onClick = { showForm.value = !showForm.value }) {
        Text(if (showForm.value) "Formu kapat" else "Deneme ekle", color = theme.accent)
    }
}
