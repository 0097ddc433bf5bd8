/*
 * Wraps a supplier and, by kind, applies one of four bodies to its result: copy an offset, set
 * progress semantics, look up an item index by key, or return the supplied value unchanged.
 */
package app.compose

import defaults.DefaultProvider
import geometry.Offset
import lazy.ItemProvider
import ranges.FloatSpan
import semantics.ProgressBarRangeInfo
import semantics.SemanticsConfiguration
import semantics.SemanticsProperties

/** One-argument lambdas around a captured supplier [block]; [kind] selects the body. */
class SupplierMapper : (Any?) -> Any? {
    val block: () -> Any?
    val kind: Int

    /**
     * The no-argument form uses kind 3, which falls to the last branch and simply returns the
     * value of DefaultProvider.instance.
     */
    constructor() { kind = 3; block = DefaultProvider.instance }
    constructor(block: () -> Any?, kind: Int) { this.kind = kind; this.block = block }

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> Offset((block() as Offset).packedValue)
        1 -> {
            val config = p1 as SemanticsConfiguration
            // The supplied number becomes the current value on a fixed range from 0 to 1.
            val info = ProgressBarRangeInfo((block() as Number).toFloat(), FloatSpan(0.0f, 1.0f))
            SemanticsProperties.progressBarRangeInfo.setValue(config, info)
            Unit
        }
        // Index of the item whose key equals the argument, or -1.
        2 -> {
            val provider = block() as ItemProvider
            val count = provider.itemCount()
            var index = 0
            var found = -1
            while (index < count) {
                // On duplicate keys the first matching index wins; an empty provider gives -1.
                if (provider.getKey(index) == p1) { found = index; break }
                index++
            }
            found
        }
        else -> block()
    }
}
