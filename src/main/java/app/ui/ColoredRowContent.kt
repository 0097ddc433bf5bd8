package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.internal.Lambda

class ColoredRowContent(private val cornerRadius: Float, private val index: Int, private val startColor: Long, private val endColor: Long) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        // Flags come from index with the low bit set, not from the flags parameter.
        ProgressBar(startColor, endColor, cornerRadius, composer, updateChangedFlags(index or 1))
    }
}
