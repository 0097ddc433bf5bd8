/*
 * Draws a column with a full-width import button, a fixed hint, a progress bar while importing,
 * the current status message, and a sign-in prompt when disabled. Several constructor values are
 * not used for drawing. They are handed to the SessionLoadLambda click handler, which sets
 * importing and statusMessage and fills loader. Because this column reads those states, it
 * recomposes as they change.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/**
 * saving only disables the button here, so an import cannot begin while a save is running.
 */
class ResultsItem(
    private val enabled: Boolean,
    private val textColor: Color,
    private val importing: MutableState<Boolean>,
    private val saving: MutableState<Boolean>,
    private val userId: String?,
    private val context: Context,
    private val scope: CoroutineScope,
    private val exams: List<Any?>,
    private val statusMessage: MutableState<String?>,
    private val onImport: ExamImportPush,
    private val currentUserId: State<String?>,
    private val loader: MutableState<ExamResultsLoader?>
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A fresh handler is built on each recomposition. userId serves as the session token,
            // so a null userId makes clicks do nothing. The button stays off while a load or sync
            // runs, so a second load cannot start mid-run.
            Button(
                onClick = SessionLoadLambda(
                    userId,
                    context,
                    scope,
                    exams,
                    importing,
                    statusMessage,
                    onImport,
                    currentUserId,
                    loader
                ),
                modifier = Modifier.fillMaxWidth(1f),
                enabled = enabled && !importing.value && !saving.value,
            ) {
                Text(if (importing.value) "Okulizyon okunuyor…" else "Okulizyon'dan denemeleri al")
            }
            Text(
                text = "Yeni sonuçlar alınır, mevcut denemeler tekrarlanmaz.",
                fontSize = 12.sp,
                color = textColor
            )
            // No progress value is passed, so the bar is indeterminate. It shows for as long as
            // importing is true.
            if (importing.value) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth(1f))
            }
            // The message line appears only while statusMessage is non-null.
            statusMessage.value?.let {
                Text(text = it, fontSize = 12.sp, color = textColor)
            }
            // This prompt and the disabled button depend on the same enabled flag, so the user
            // sees why the button cannot be pressed.
            if (!enabled) {
                Text(
                    text = "Senkronizasyon için OdakYKS hesabınıza giriş yapın.",
                    fontSize = 12.sp,
                    color = textColor
                )
            }
        }
    }
}
