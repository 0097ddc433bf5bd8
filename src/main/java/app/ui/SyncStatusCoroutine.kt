package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/** Sunucu senkronizasyonu Coroutine'u */
internal class SyncStatusCoroutine(
    private val syncUseCase: suspend () -> Int,
    private val isSyncing: MutableState<Boolean>,
    private val resultMessage: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The flag is cleared however syncUseCase ends; if it throws, its message is written
        // instead of the count.
        isSyncing.value = true
        try {
            val pushed = syncUseCase()
            resultMessage.value = if (pushed > 0) "✓ $pushed kayıt sunucuyla eşitlendi"
                else "✓ Tüm veriler zaten güncel"
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            resultMessage.value = e.message ?: "Senkronizasyon tamamlanamadı."
        } finally {
            isSyncing.value = false
        }
    }
}
