package app.compose

import modifier.Modifier
import runtime.Composer
import semantics.SemanticsModifiers
import shared.Toolkit

/** Content of a selection handle: the handle icon with its semantics attached. */
class ComposableBoxLambda(
    val modifier: Modifier,
    val enabled: Boolean,
    contentAlignment: HandleOffsetProvider,
    val toggle: Boolean,
) : Function2<Composer, Int, Unit> {
    /**
     * Stored widened to OffsetProvider and cast back to HandleOffsetProvider when used.
     */
    val contentAlignment: OffsetProvider = contentAlignment

    override fun invoke(composer: Composer, changed: Int) {
        // Skips only when changed masked with 0xB is 2 and the composer is skipping. Otherwise the
        // handle is rebuilt.
        if (changed and 0xB != 2 || !composer.skipping) {
            val st = contentAlignment as HandleOffsetProvider
            // toggle becomes the handle's negate flag, and enabled becomes its value flag.
            val toggleFn = ToggleLambda(st, toggle, enabled)
            val mod = SemanticsModifiers.semantics(modifier, false, toggleFn)
            Toolkit.handleIcon(mod, HandleStateLambda(st, 0), enabled, composer, 0)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
