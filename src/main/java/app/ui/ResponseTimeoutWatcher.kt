/*
 * After thirty seconds, fails and disposes the loader unless it closed, has a job, or started.
 */
package app.ui

import kotlinx.coroutines.delay

internal suspend fun ExamResultsLoader.watchResponseTimeout() {
    delay(30_000)
    if (!closed && pendingJob == null && !started) {
        completionCallback(Result.failure(IllegalStateException("Okulizyon yanıt vermedi. Yeniden deneyin.")))
        dispose()
    }
}
