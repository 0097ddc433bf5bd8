/*
 * A reusable semantics callback that branches on `index`. Index 0 sets a fixed content description
 * on the given SemanticsPropertyReceiver, and any other index ignores its argument. The companion
 * holds one shared instance of each.
 */
package app.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

class SemanticsLambda(private val arity: Int, private val index: Int) : (Any?) -> Unit {

    companion object {
        val ERROR_SEMANTICS_LAMBDA = SemanticsLambda(1, 0)
        val IGNORE_TEXT_LAMBDA = SemanticsLambda(1, 1)
    }

    override fun invoke(arg: Any?) {
        when (index) {
            0 -> {
                // Throws ClassCastException if the argument is not a SemanticsPropertyReceiver.
                val receiver = arg as SemanticsPropertyReceiver
                receiver.contentDescription = "Doğru yanlış boş dağılımı"
            }
            else -> {
                // Takes a string and ignores it.
            }
        }
    }
}
