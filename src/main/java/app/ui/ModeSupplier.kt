/*
 * Returns Unit for mode 0, the Int 6 for mode 1, and Unit otherwise; the companion holds one
 * shared instance per case.
 */
package app.ui

/** Sabit deger donduren lambda ornekleri */
internal class ModeSupplier(
    private val mode: Int
) : () -> Any {
    override fun invoke(): Any = when (mode) {
        0 -> Unit
        1 -> 6
        else -> Unit
    }

    companion object {
        val UNIT_MODE = ModeSupplier(0)
        val SIX_MODE = ModeSupplier(1)
        val FALLBACK_MODE = ModeSupplier(2)
    }
}
