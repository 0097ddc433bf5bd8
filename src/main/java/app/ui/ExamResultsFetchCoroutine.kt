/*
 * Runs an exam-results fetch as a suspend block on a coroutine scope and hands the outcome to the
 * loader's completion callback as a Result, turning a timeout into a fixed message.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlin.coroutines.cancellation.CancellationException

class ExamResultsFetchCoroutine(
    private val loader: ExamResultsLoader
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            loader.completionCallback(Result.success(loader.fetchExamResults()))
        } catch (exception: TimeoutCancellationException) {
            // This clause must come before the CancellationException one, because a timeout is a
            // subclass of it and would otherwise be rethrown.
            loader.completionCallback(Result.failure(IllegalStateException("Okulizyon yanıt vermedi. Yeniden deneyin.")))
        } catch (exception: CancellationException) {
            // Real cancellation is rethrown so the coroutine still cancels, and the callback is
            // not called.
            throw exception
        } catch (exception: Exception) {
            loader.completionCallback(Result.failure(exception))
        } finally {
            // Teardown runs after success, failure and cancellation alike.
            loader.dispose()
        }
    }
}
