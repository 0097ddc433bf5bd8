/*
 * Renders the exam analysis list on its own, with the states the page needs created and remembered
 * here and passed in one call to examAnalysisItems. The caller owns the exam list and the loader
 * state, so a test can seed exams and reach the web view the import creates. The two lambdas write
 * through the given repository and update that same exam list.
 */
package app.ui.exams

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.sync.OdakyksRepository
import app.ui.AppThemeDef
import app.ui.ExamResultsLoader
import app.ui.ExamImportPush
import app.ui.pushExamImport
import app.ui.SubmitSuspendLambda
import app.ui.examAnalysisItems
import com.dorreno.odakyks.domain.ExamInsights
import org.json.JSONObject

/**
 * The exams page as HomeScreen's ExamAnalysisScreen builds it (the same states in the same order),
 * with the page's two repository lambdas bound as TabPagerContent binds them; the loader's state is
 * handed out so that a test can drive the web view's callbacks.
 */
private val theme = AppThemeDef("test", "Test", Color.White, Color.White, Color(0xFF10B981), Color(0xFF0EA5E9), Color.White, true)

/**
 * A repository with no stored profile gives a null userId, which also switches off the signed-in
 * flag passed to the list.
 */
@Composable
fun ExamPage(repo: OdakyksRepository, exams: MutableState<List<JSONObject>>, loader: MutableState<ExamResultsLoader?>) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val userId = repo.getUserProfile()?.id
    val importing = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    val currentUser = rememberUpdatedState(userId)
    val examType = remember { mutableStateOf("TYT") }
    val track = remember { mutableStateOf("SAY") }
    val title = remember { mutableStateOf("") }
    val formMessage = remember { mutableStateOf<String?>(null) }
    val saving = remember { mutableStateOf(false) }
    // The entry form starts open only when there are no exams yet.
    val showForm = remember { mutableStateOf(exams.value.isEmpty()) }
    val expanded = remember { mutableStateOf("") }
    // Sorted again only when the exam list object changes.
    val newest = remember(exams.value) { ExamInsights.newestFirst(exams.value) }
    val subjects = listOf("Türkçe" to 40, "Sosyal" to 20, "Matematik" to 40, "Fen" to 20)
    // Keyed on exam type and track, so switching either one starts an empty answer map.
    val answers = remember(examType.value, track.value) { mutableStateMapOf<String, Pair<String, String>>() }
    // Each subject adds its correct count minus a quarter of its wrong count, with blank or
    // non-numeric entries as 0: 25 correct and 4 wrong give 25 - 1 = 24.
    val net = subjects.sumOf { (subject, _) ->
        val entry = answers[subject] ?: ("" to "")
        (entry.first.toIntOrNull() ?: 0) - (entry.second.toIntOrNull() ?: 0) / 4.0
    }
    val onImport: ExamImportPush = { items, label -> pushExamImport(items, label, repo, exams) }
    val onSave: SubmitSuspendLambda = { a, b, c, d, e -> SubmitSuspendLambda(a, b, c, d, e, repo, exams) }
    LazyColumn(contentPadding = PaddingValues(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The arguments are positional and must stay in the order examAnalysisItems declares; the
        // last one is an empty callback.
        examAnalysisItems(
            newest, userId != null, Color.Gray, importing, saving, userId, context, scope, exams.value, message,
            onImport, currentUser, loader, showForm, theme, Color.LightGray, subjects, Color.Black, net,
            examType, track, title, answers, formMessage, onSave, expanded, {},
        )
    }
}
