/*
 * Handles typing in one score field. invoke keeps at most three digits, clamps the number to total
 * minus blank and stores it in one half of the map's pair for key, taking the other half from
 * entry.
 */
package app.ui

internal class ExamScoreLambda(
    private val mode: Int, // 0 updates the first value of the pair, otherwise the second
    private val total: Int,
    private val blank: Int,
    private val map: MutableMap<String, Pair<String, String>>,
    private val key: String,
    private val entry: Pair<String, String>
) : Function1<String, Unit> {
    override fun invoke(raw: String) {
        val filtered = StringBuilder()
        for (ch in raw) {
            if (Character.isDigit(ch)) filtered.append(ch)
        }
        val digits = filtered.toString().take(3)
        val num = if (digits.isEmpty()) "" else {
            // With total 40 and blank 5, the input 4a7 becomes 47 and is clamped to 35. A negative
            // limit gives 0, and input with no digits stores an empty string.
            val parsed = Integer.parseInt(digits)
            val upper = total - blank
            (if (upper < 0) 0 else if (parsed > upper) upper else parsed).toString()
        }
        when (mode) {
            0 -> map[key] = Pair(num, entry.second)
            else -> map[key] = Pair(entry.first, num)
        }
    }
}
