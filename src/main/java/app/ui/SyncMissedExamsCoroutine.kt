/*
 * Runs as the coroutine body that finishes a sync of missed exams. It first checks that the
 * session is still the one the read was made for. It then saves the read exams through importExams
 * and writes either a summary or an error into statusMessage. Whatever the outcome, it resets the
 * syncing flag and clears activeLoader.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sync.ImportResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class SyncMissedExamsCoroutine(
    private val sessionId: String,
    private val readOutcome: Result<OkulizyonReadResult>,
    private val importExams: ExamImportPush,
    private val sessionState: State<String?>,
    private val statusMessage: MutableState<String?>,
    private val syncing: MutableState<Boolean>,
    private val activeLoader: MutableState<ExamResultsLoader?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Stops the save if the session changed after the results were read. The thrown
            // message becomes the status text.
            if (sessionState.value != sessionId) {
                throw IllegalStateException("OdakYKS oturumu değişti. Yeniden deneyin.")
            }
            val readResult = readOutcome.getOrThrow()
            statusMessage.value = "Eksik denemeler kaydediliyor…"
            val importResult: ImportResult = importExams(readResult.exams, sessionId).getOrThrow()
            val added = importResult.added
            val updated = importResult.updated
            // Counts results that already existed at read time together with those the import
            // skipped. For example, 3 existing and 2 skipped show as 5.
            val upToDate = readResult.existing + importResult.skipped
            val pending = importResult.pending
            val failed = readResult.failed
            // The pending part and the failure part are added only when they are non-zero. At most
            // two failure texts are listed.
            statusMessage.value = added.toString() + " yeni · " + updated + " güncellendi · " + upToDate + " zaten güncel" +
                (if (pending > 0) " " + pending + " kayıt telefonda; bağlantı geldiğinde eşitlenecek." else "") +
                (if (failed.isNotEmpty()) " " + failed.size + " sonuç okunamadı: " + failed.take(2).joinToString("; ") else "")
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine ends as cancelled rather than showing a
            // status message. The finally block still resets the state.
            throw e
        } catch (e: Exception) {
            statusMessage.value = e.message ?: "Senkronizasyon tamamlanamadı."
        } finally {
            syncing.value = false
            activeLoader.value = null
        }
    }
}
