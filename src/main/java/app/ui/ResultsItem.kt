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
 * Load button plus status lines; every line below the button shares the packed text colour.
 */
class ResultsItem(
    private val enabled: Boolean,
    private val textSize: Color,
    private val loading: MutableState<Boolean>,
    private val syncing: MutableState<Boolean>,
    private val title: String?,
    private val context: Context,
    private val client: CoroutineScope,
    private val items: List<Any?>,
    private val resultText: MutableState<String?>,
    private val onRefresh: ExamImportPush,
    private val resultState: State<String?>,
    private val sessionState: MutableState<ExamResultsLoader?>
) {
    @Composable
    operator fun invoke() {
        // textSize holds the text colour
        val textColor = textSize
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A fresh handler is built on each recomposition. title serves as the session token,
            // so a null title makes clicks do nothing. The button stays off while a load or sync
            // runs, so a second load cannot start mid-run.
            Button(
                onClick = SessionLoadLambda(
                    title,
                    context,
                    client,
                    items,
                    loading,
                    resultText,
                    onRefresh,
                    resultState,
                    sessionState
                ),
                modifier = Modifier.fillMaxWidth(1f),
                enabled = enabled && !loading.value && !syncing.value,
            ) {
                Text(if (loading.value) "Okulizyon okunuyor…" else "Okulizyon'dan denemeleri al")
            }
            Text(
                text = "Yeni sonuçlar alınır, mevcut denemeler tekrarlanmaz.",
                fontSize = 12.sp,
                color = textColor
            )
            if (loading.value) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth(1f))
            }
            // The message line appears only while resultText is non-null.
            resultText.value?.let {
                Text(text = it, fontSize = 12.sp, color = textColor)
            }
            // Shown only when enabled is false, alongside the disabled button.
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
