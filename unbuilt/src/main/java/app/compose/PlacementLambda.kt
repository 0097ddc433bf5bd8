/*
 * Restarts Toolkit.selectionHandle with the captured arguments. The changed value given to invoke
 * is ignored; the stored flags are used with the low bit set, so flags 6 yield
 * updateChangedFlags(7).
 */
package app.compose

import modifier.Modifier
import runtime.ComposeInternals
import runtime.Composer
import shared.Toolkit
import style.ResolvedDirection

/** Restart lambda of a selection handle. */
class PlacementLambda(
    offsetProvider: HandleOffsetProvider, val isStartHandle: Boolean, val direction: ResolvedDirection, val handlesCrossed: Boolean, val modifier: Modifier, val flags: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Stored as OffsetProvider but cast back to HandleOffsetProvider when the handle is invoked.
     */
    val offsetProvider: OffsetProvider = offsetProvider

    override fun invoke(composer: Composer, changed: Int) {
        val updated = ComposeInternals.updateChangedFlags(flags or 1)
        Toolkit.selectionHandle(offsetProvider as HandleOffsetProvider, isStartHandle, direction, handlesCrossed, modifier, composer, updated)
    }
}
