/*
 * Suspending block that collects every interaction emitted by the source and hands each one to an
 * InteractionRecorder built over the given state list.
 */
package app.ui.widgets

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

class DataLoader(
    val interactionSource: MutableInteractionSource,
    val interactions: SnapshotStateList<Interaction>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        interactionSource.interactions.collect(InteractionRecorder(interactions, 0))
    }
}
