/*
 * Packages a composable call as a (Composer, Int) function object: the constructor stores a case
 * index, a subject, content and changed flags, and invoke dispatches on the index. Cases 0 to 5
 * re-enter a composable with updateChangedFlags applied to the stored flags, with bit 1 set. The
 * last case first checks whether it may skip.
 */
package app.ui.widgets

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags

class ComposableWrapper : (Composer, Int) -> Unit {
    @JvmField val caseIndex: Int
    @JvmField val subject: Any?
    @JvmField val content: Any?
    @JvmField val changed: Int

    /**
     * General constructor; the caller picks caseIndex directly.
     */
    constructor(changed: Int, caseIndex: Int, subject: Any?, content: Any?) {
        this.caseIndex = caseIndex
        this.subject = subject
        this.content = content
        this.changed = changed
    }

    /**
     * Always selects the final case, with the item provider as the subject.
     */
    constructor(changed: Int, content: Any?, itemProvider: t.r_2) {
        caseIndex = 6
        subject = itemProvider
        this.changed = changed
        this.content = content
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changedFlags: Int) {
        when (caseIndex) {
            0 -> ProvideContent(subject as t0.z_2, content as ComposableLambda, composer, updateChangedFlags(changed or 1))
            1 -> {
                val values = subject as Array<ProvidedValue<*>>
                // The vararg parameter receives a fresh copy of the stored array.
                CompositionLocalProvider(values.copyOf(), content as Function2<Composer, Int, Unit>, composer, updateChangedFlags(changed or 1))
            }
            2 -> CompositionLocalProvider(subject as ProvidedValue<*>, content as Function2<Composer, Int, Unit>, composer, updateChangedFlags(changed or 1))
            3 -> (subject as ComposableLambda).invoke(content, composer, updateChangedFlags(changed) or 1)
            4 -> m0.Q_2.a(subject as m0.t_2, content as Function2<Composer, Int, Unit>, composer, updateChangedFlags(changed or 1))
            5 -> o2.a_2.b(subject as Q.l_2, content as Function1<Any?, Unit>, composer, updateChangedFlags(changed or 1))
            else -> {
                // Skips only when the incoming flags, masked with 0xb, equal 2 and the composer
                // permits skipping.
                if ((changedFlags and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    (subject as t.r_2).e(changed, content, composer, 64)
                }
            }
        }
    }
}
