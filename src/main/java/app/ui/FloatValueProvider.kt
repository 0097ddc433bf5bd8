/*
 * Returns the stored float, boxed as Any, for whatever index was given.
 */
package app.ui

class FloatValueProvider(
    private val value: Float,
    private val index: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            0 -> value
            else -> value
        }
    }
}
