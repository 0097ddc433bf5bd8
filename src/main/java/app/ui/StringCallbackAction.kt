/*
 * Wraps a one-argument callback and its argument as a no-argument action.
 */
package app.ui

class StringCallbackAction(
    val callback: (String) -> Unit,
    val argument: String,
    val index: Int,
) : () -> Unit {
    override fun invoke() {
        callback(argument)
    }
}
