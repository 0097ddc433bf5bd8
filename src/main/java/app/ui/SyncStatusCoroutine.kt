package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Sunucu senkronizasyonu Coroutine'u */
internal class SyncStatusCoroutine(
    private val syncUseCase: suspend () -> Int,
    private val isSyncing: MutableState<Boolean>,
    private val resultMessage: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The flag is cleared only after syncUseCase returns; if it throws, the flag stays true
        // and no message is written.
        isSyncing.value = true
        val pushed = syncUseCase()
        resultMessage.value = if (pushed > 0) "✓ $pushed kayıt sunucuyla eşitlendi"
            else "✓ Tüm veriler zaten güncel"
        isSyncing.value = false
    }
}
