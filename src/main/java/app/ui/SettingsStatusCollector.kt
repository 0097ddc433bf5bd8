package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.sync.OdakyksRepository

/**
 * Runs the status collection block while the owner's lifecycle is started.
 */
internal class SettingsStatusCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val settingsRepo: OdakyksRepository,
    private val soundState: MutableIntState,
    private val syncState: MutableState<Boolean>,
    private val messageState: MutableState<String?>,
    private val pendingState: MutableState<Int>,
    private val modeState: MutableIntState,
    private val onlineState: MutableState<Boolean>,
    private val dayState: MutableState<String>,
    private val statusState: MutableState<String>,
    private val flagState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val titleState: MutableState<String>,
    private val subtitleState: MutableState<String>,
    private val actionState: MutableState<String>,
) {
    /**
     * Restarts the collection block each time the lifecycle reaches STARTED.
     */
    suspend operator fun invoke() {
        // Suspends until the lifecycle is destroyed. The block is cancelled whenever the owner
        // drops below STARTED and launched again when it returns. The same block instance serves
        // every restart, so it must tolerate being run repeatedly.
        lifecycleOwner.lifecycle.repeatOnLifecycle(
            Lifecycle.State.STARTED,
            StatusCollectBlock(
                settingsRepo,
                soundState,
                syncState,
                messageState,
                pendingState,
                modeState,
                onlineState,
                dayState,
                statusState,
                flagState,
                errorState,
                titleState,
                subtitleState,
                actionState,
            ),
        )
    }
}
