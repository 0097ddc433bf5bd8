/*
 * Re-invokes one of eight composables with the arguments captured at creation, so it can serve as
 * a restart callback. The changed value given to invoke is ignored. Each call is instead built
 * from the stored flags, passed through ComposeInternals.updateChangedFlags.
 */
package app.compose

import composable.ComposableLambda
import layout.SubcomposeLayoutState
import layout.SubcomposeLayouts
import lazy.ItemContentFactory
import lazy.LazyStateHolder
import modifier.Modifier
import node.Owner
import platform.CompositionLocals
import platform.ServiceHost
import prefetch.PrefetchState
import runtime.ComposeInternals
import runtime.Composer
import saveable.StateHolder
import shared.Toolkit
import support.LazyPrefetch
import textfield.TextFieldComposables

/**
 * Restart lambdas that call a composable again with its captured arguments. [kind] picks the
 * callee; [first], [second] and [third] are the captured arguments and [flags] the changed flags.
 */
class ContentLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val flags: Int,
    val kind: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Covers the casts of third to Function2<Any?, Any?, Any?> in kinds 3 and 4, whose type
     * arguments are not checked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Kinds 0 to 6 each have their own branch; every other value, negatives included, calls
        // TextFieldComposables.withSelection.
        when (kind) {
            // Here, and in every branch except kind 1, the low bit is set on the stored flags
            // before updateChangedFlags. For example, flags 4 become updateChangedFlags(5).
            0 -> Toolkit.handlePopup(first as OffsetProvider, second as HandleReferencePoint, third as ComposableLambda, composer, ComposeInternals.updateChangedFlags(flags or 1))
            // The lambda's own restart sets the force bit after updating the flags.
            1 -> (first as ComposableLambda).invoke(second, third, composer, ComposeInternals.updateChangedFlags(flags) or 1)
            // Kinds 2 and 6 call saveableStateProvider on different holder types with the same
            // argument order: second is the untyped key and third the content lambda.
            2 -> (first as StateHolder).saveableStateProvider(second, third as ComposableLambda, composer, ComposeInternals.updateChangedFlags(flags or 1))
            3 -> SubcomposeLayouts.subcomposeLayout(first as SubcomposeLayoutState, second as Modifier, third as Function2<Any?, Any?, Any?>, composer, ComposeInternals.updateChangedFlags(flags or 1))
            4 -> CompositionLocals.provideCommonLocals(first as Owner, second as ServiceHost, third as Function2<Any?, Any?, Any?>, composer, ComposeInternals.updateChangedFlags(flags or 1))
            // The arguments are forwarded in a fixed order, so first must be the prefetch state,
            // second the item content factory and third the subcompose layout state.
            5 -> LazyPrefetch.prefetcher(first as PrefetchState, second as ItemContentFactory, third as SubcomposeLayoutState, composer, ComposeInternals.updateChangedFlags(flags or 1))
            6 -> (first as LazyStateHolder).saveableStateProvider(second, third as ComposableLambda, composer, ComposeInternals.updateChangedFlags(flags or 1))
            else -> TextFieldComposables.withSelection(first as Modifier, second as SelectionManager, third as ComposableLambda, composer, ComposeInternals.updateChangedFlags(flags or 1))
        }
    }
}
