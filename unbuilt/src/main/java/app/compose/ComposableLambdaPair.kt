/*
 * Holds one of two composable bodies behind a single Function2 shape. The constructor used sets
 * kind, and invoke casts first, second and third back to the types that constructor stored. Kind 0
 * provides the captured view configuration as a composition local around a ComposableBoxLambda for
 * a selection handle. Kind 1 draws a text field container box from the captured flags, interaction
 * source, colors and shape.
 */
package app.compose

import composable.ComposableLambdas
import graphics.Shape
import interaction.InteractionSource
import material.FieldDefaults
import app.ui.widgets.TextStyleSet
import modifier.Modifier
import platform.CompositionLocals
import platform.ViewConfiguration
import runtime.ComposeInternals
import runtime.Composer

/**
 * Composable lambdas with two flags: a selection handle provided with the view configuration
 * (kind 0), or the container box of a text field (kind 1).
 */
class ComposableLambdaPair : Function2<Composer, Int, Unit> {
    /**
     * Set only by the constructors: 0 for the view-configuration form and 1 for the container-box
     * form. Any value other than 0 takes the container-box branch.
     */
    val kind: Int
    val flag: Boolean
    val flag2: Boolean
    /**
     * Untyped captures whose meaning depends on kind. In kind 0 they are the view configuration,
     * modifier and handle offset provider; in kind 1 they are the interaction source, colors and
     * shape.
     */
    val first: Any?
    val second: Any?
    val third: Any?

    constructor(viewConfiguration: ViewConfiguration, modifier: Modifier, flag: Boolean, provider: HandleOffsetProvider, flag2: Boolean) : super() { this.kind = 0; this.first = viewConfiguration; this.second = modifier; this.flag = flag; this.third = provider; this.flag2 = flag2 }
    constructor(flag: Boolean, flag2: Boolean, interactionSource: InteractionSource, colors: TextStyleSet, shape: Shape) : super() { this.kind = 1; this.flag = flag; this.flag2 = flag2; this.first = interactionSource; this.second = colors; this.third = shape }

    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // Kind 0 masks the changed flags with 0xB, while kind 1 masks them with 3. In both
            // branches the body is skipped only when the masked flags equal 2 and the composer
            // allows skipping.
            0 -> if (changed and 0xB == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val provided = CompositionLocals.viewConfiguration.provides(first as ViewConfiguration)
                val provider = third as HandleOffsetProvider
                val modifier = second as Modifier
                // flag is passed on as the box's isLeft, and flag2 as its isStartHandle.
                ComposeInternals.provideLocal(
                    provided,
                    ComposableLambdas.composableLambda(composer, -1338858912, ComposableBoxLambda(modifier, flag, provider, flag2)),
                    composer,
                    56,
                )
            }
            else -> if (changed and 3 == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                FieldDefaults.containerBox(
                    flag, flag2, first as InteractionSource, second as TextStyleSet, third as Shape,
                    0.0f, 0.0f, composer, 12582912, 96,
                )
            }
        }
    }
}
