package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlin.coroutines.cancellation.CancellationException

class RetryRequestLambda(
    private val loader: ExamResultsLoader
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            loader.onResult(Result.success(loader.fetchAndParse()))
        } catch (exception: TimeoutCancellationException) {
            loader.onResult(Result.failure(IllegalStateException("Okulizyon yanıt vermedi. Yeniden deneyin.")))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            loader.onResult(Result.failure(exception))
        } finally {
            // Teardown runs after success, failure and cancellation alike.
            loader.teardown()
        }
    }
}
