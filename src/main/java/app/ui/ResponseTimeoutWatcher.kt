package app.ui

import kotlinx.coroutines.delay

private suspend fun ExamResultsLoader.watchResponseTimeout() {
    delay(30_000)
    // After 30 seconds, this fails only when not closed, pendingJob is null and nothing has
    // responded.
    if (!closed && pendingJob == null && !responded) {
        onResult(Result.failure(IllegalStateException("Okulizyon yanıt vermedi. Yeniden deneyin.")))
        cleanup()
    }
}
