/*
 * Acts as the semantics block of a selection handle or of a text field's set-text action, with
 * kind fixed by the constructor used. Kind 0 builds a SelectionHandleInfo from the provider's
 * current position and writes it into the configuration. Kind 1 replaces a field's text from an
 * AnnotatedString and returns whether it did so.
 */
package app.compose

import input.CommitTextCommand
import input.DeleteAllCommand
import input.EditCommand
import input.TextFieldValue
import semantics.SemanticsConfiguration
import shared.Toolkit
import support.MathUtils
import text.AnnotatedString
import textfield.Handle
import textfield.TextFieldState

/** Semantics of a selection handle (kind 0) or the set-text action of a text field (kind 1). */
class ToggleLambda : Function1<Any?, Any?> {
    val kind: Int
    val state: Any
    val negate: Boolean
    val value: Boolean

    constructor(provider: HandleOffsetProvider, negate: Boolean, value: Boolean) : super() { this.kind = 0; this.state = provider; this.negate = negate; this.value = value }

    @Suppress("UNUSED_PARAMETER")
    constructor(negate: Boolean, value: Boolean, fieldState: TextFieldState, config: SemanticsConfiguration) : super() { this.kind = 1; this.negate = negate; this.value = value; this.state = fieldState }

    override fun invoke(p1: Any?): Any? {
        val st = this.state
        when (kind) {
            0 -> {
                val config = p1 as SemanticsConfiguration
                val position = (st as OffsetProvider).provide()
                val key = SelectionHandleInfoKeys.info
                // negate picks SelectionStart over SelectionEnd, and value picks 1 over 3. The
                // last argument is true only when the position is specified.
                val info = SelectionHandleInfo(
                    if (negate) Handle.SelectionStart else Handle.SelectionEnd,
                    position,
                    if (!value) 3 else 1,
                    Toolkit.isSpecified(position),
                )
                config.set(key, info)
                return Unit
            }
            else -> {
                val newText = p1 as AnnotatedString
                // The text is replaced only when negate is false and value is true; in every other
                // case false is returned and nothing changes.
                if (!negate && value) {
                    val state = st as TextFieldState
                    val editor = state.inputSession
                    val onValueChange = state.onValueChange
                    if (editor != null) {
                        // Replace the whole text through the running input session.
                        val next = listOf<EditCommand>(DeleteAllCommand(), CommitTextCommand(newText, 1))
                        // Deleting everything and then committing the new text lets the processor
                        // derive the next value from the current one. That result goes to the
                        // input session first, then to onValueChange.
                        val composed = state.processor.apply(next)
                        editor.updateState(null, composed)
                        onValueChange.invoke(composed)
                    } else {
                        val text = newText.text
                        val length = text.length
                        // Without a session, the caret collapses at the end of the new text: for
                        // "abc" the range is 3 to 3.
                        onValueChange.invoke(TextFieldValue(4, MathUtils.textRange(length, length), text))
                    }
                    return true
                }
                return false
            }
        }
    }
}
