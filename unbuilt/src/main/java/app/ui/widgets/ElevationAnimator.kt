/*
 * Suspending step that moves an elevation Animatable toward a new target. It returns at once if
 * that target is already set, snaps when animations are off, and otherwise animates. The
 * interaction inferred from the current target serves as the starting interaction, and the stored
 * interaction serves as the ending one.
 */
package app.ui.widgets

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope

class ElevationAnimator(
    val value: Animatable<Dp, AnimationVector1D>,
    val elevation: Dp,
    val animationsEnabled: Boolean,
    val elevations: ElevationLevels,
    val interaction: Interaction?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Comparing against targetValue, rather than value, also avoids restarting an animation
        // that is already in flight toward this elevation.
        if (value.targetValue == elevation) return
        if (!animationsEnabled) {
            value.snapTo(elevation)
            return
        }

        val current = value.targetValue
        // The interaction that led to the current elevation, if any.
        val lastInteraction = when {
            // The order of these checks decides ties: if two levels are equal, pressed wins over
            // hovered, and hovered wins over focused.
            current == elevations.pressedElevation -> PressInteraction.Press(Offset.Zero)
            current == elevations.hoveredElevation -> HoverInteraction.Enter()
            current == elevations.focusedElevation -> FocusInteraction.Focus()
            else -> null
        }
        value.animateElevation(elevation, lastInteraction, interaction)
    }
}
