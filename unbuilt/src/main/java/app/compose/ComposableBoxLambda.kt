package app.compose

import modifier.Modifier
import runtime.Composer
import semantics.SemanticsModifiers
import shared.Toolkit

/** Content of a selection handle: the handle icon with its semantics attached. */
class ComposableBoxLambda(
    val modifier: Modifier,
    val isLeft: Boolean,
    offsetProvider: HandleOffsetProvider,
    val isStartHandle: Boolean,
) : Function2<Composer, Int, Unit> {
    /**
     * Stored widened to OffsetProvider and cast back to HandleOffsetProvider when used.
     */
    val offsetProvider: OffsetProvider = offsetProvider

    override fun invoke(composer: Composer, changed: Int) {
        // Skips only when changed masked with 0xB is 2 and the composer is skipping. Otherwise the
        // handle is rebuilt.
        if (changed and 0xB != 2 || !composer.skipping) {
            val provider = offsetProvider as HandleOffsetProvider
            // isStartHandle becomes the handle's negate flag, and isLeft becomes its value flag.
            val semanticsBlock = ToggleLambda(provider, isStartHandle, isLeft)
            val semanticsModifier = SemanticsModifiers.semantics(modifier, false, semanticsBlock)
            Toolkit.handleIcon(semanticsModifier, HandleStateLambda(provider, 0), isLeft, composer, 0)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
