/*
 * A callback that stores each Int it receives in the held MutableIntState, so composables that
 * read that state recompose with the new value.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import kotlin.jvm.internal.Lambda

class IntSetterLambda(private val editorState: MutableIntState, private val variant: Int) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(value: Int) {
        when (this.variant) {
            0 -> this.editorState.intValue = value
            else -> this.editorState.intValue = value
        }
    }
}
