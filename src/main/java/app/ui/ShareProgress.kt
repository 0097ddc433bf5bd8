/*
 * Builds a one-line progress summary and opens the system share chooser. Today's total is the sum
 * of durationSec over sessions whose dayKey equals todayKey. The goal, in minutes, is turned into
 * seconds for formatShort, so a goal of 90 becomes 5400. Everything runs on the calling thread:
 * shareBusy is raised at the start and lowered in finally.
 */
package app.ui

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import app.sync.OdakyksRepository
import com.dorreno.odakyks.domain.ModelsKt.formatShort

/**
 * "Paylaş" on the top bar: today's study time against the daily goal, shared as plain text. The
 * text is kept in shareCaption; a failure to start the share sheet is kept in shareError.
 */
@Suppress("UNCHECKED_CAST")
fun shareProgress(
    repository: OdakyksRepository,
    context: Context,
    theme: AppThemeDef,
    daysLeft: Long,
    sharePreview: MutableState<*>,
    shareCaption: MutableState<*>,
    shareError: MutableState<*>,
    shareBusy: MutableState<*>,
) {
    val busy = shareBusy as MutableState<Boolean>
    busy.value = true
    val today = OdakyksRepository.todayKey()
    // All sessions are read and filtered in memory. With no sessions for today the total is 0.
    val todaySec = repository.getSessions().filter { it.dayKey == today }.sumOf { it.durationSec }
    val goal = repository.getDailyGoal()
    val text = "OdakYKS · Bugün ${formatShort(todaySec)} çalıştım (hedef ${formatShort(goal * 60L)}) · YKS'ye $daysLeft gün"
    (shareCaption as MutableState<String?>).value = text
    (shareError as MutableState<String?>).value = null
    // The caption is stored before the try, so it stays set even when the chooser fails to start.
    try {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a Context that is not an Activity.
        context.startActivity(Intent.createChooser(send, "Paylaş").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Exception) {
        shareError.value = e.message
    } finally {
        busy.value = false
    }
}
