/*
 * Adds the results screen's entries to a lazy list: an import/status header, a toggle for the
 * entry form, the form itself while it is open, a past-exams header, and one result card per
 * history row. All mutable state arrives from the caller. showForm is read here to decide whether
 * the form item exists, and it is flipped by FormToggleItem, so a toggle recomposes the list with
 * or without the form. expandedId is shared by every result card, so only one card is open at a
 * time.
 */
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
    signedIn: Boolean,
    mutedColor: Color,
    importing: MutableState<Boolean>,
    saving: MutableState<Boolean>,
    userId: String?,
    context: Context,
    scope: CoroutineScope,
    exams: List<JSONObject>,
    statusMessage: MutableState<String?>,
    onImport: ExamImportPush,
    currentUserId: State<String?>,
    loader: MutableState<ExamResultsLoader?>,
    showForm: MutableState<Boolean>,
    theme: AppThemeDef,
    borderColor: Color,
    subjects: List<Pair<String, Int>>,
    titleColor: Color,
    net: Double,
    examType: MutableState<String>,
    track: MutableState<String>,
    examName: MutableState<String>,
    answers: SnapshotStateMap<String, Pair<String, String>>,
    formMessage: MutableState<String?>,
    onSave: SubmitSuspendLambda,
    expandedId: MutableState<String>,
    onDelete: (String) -> Unit,
) {
    // Keeps the receiver under a name so each addition below states plainly that it targets the
    // list.
    val listScope = this

    /**
     * Items are added in a fixed order: header, form toggle, optional entry form, history header,
     * then one row per history entry.
     */
    run {
        val header = ResultsItem(
            signedIn, mutedColor, importing, saving, userId, context,
            scope, exams, statusMessage, onImport, currentUserId, loader
        )
        // The header object is built once per list build and captured by the item lambda.
        listScope.item { header() }

        listScope.item { FormToggleItem(showForm, theme) }

        // The form section is added only while showForm is true.
        if (showForm.value) {
            val form = ScoreItemContent(
                theme, borderColor, mutedColor, subjects, titleColor, net,
                examType, track, examName, answers, formMessage,
                saving, importing, scope, onSave
            )
            // Passes the item's own scope as the receiver the form expects.
            listScope.item { form.invoke(this) }
        }

        listScope.pastExamsHeader(exams, titleColor)

        // Row count comes from history, matching the list handed to ResultItemLambda as its items.
        // exams is passed only as the comparison set for the analysis.
        val size = history.size
        val resultItem = ResultItemLambda(
            borderColor, titleColor, mutedColor, expandedId, history, exams, theme, onDelete
        )
        // Keys and content types are the row position in history, not the entry's id.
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
internal fun FormToggleItem(showForm: MutableState<Boolean>, theme: AppThemeDef) {
    // The label below reads the same state, so it switches between open and close text on each
    // tap.
    OutlinedButton(onClick = { showForm.value = !showForm.value }) {
        Text(if (showForm.value) "Formu kapat" else "Deneme ekle", color = theme.accent)
    }
}
