package app.compose

import modifier.Modifier
import runtime.ComposeInternals
import runtime.Composer
import shared.Toolkit
import style.ResolvedDirection

/** Restart lambda of a selection handle. */
class PlacementLambda(
    state: HandleOffsetProvider, val flag: Boolean, val modifier: ResolvedDirection, val flag2: Boolean, val lambda: Modifier, val flags: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Stored widened to OffsetProvider and cast back when the handle is called.
     */
    val state: OffsetProvider = state

    override fun invoke(composer: Composer, changed: Int) {
        // Bit 0 is set before updating the flags, so the handle call is forced. The incoming
        // changed value is ignored.
        val updated = ComposeInternals.updateChangedFlags(flags or 1)
        Toolkit.selectionHandle(state as HandleOffsetProvider, flag, modifier, flag2, lambda, composer, updated)
    }
}
