package app.ui

import kotlin.jvm.internal.Lambda

class OffsetModifier(
    val fraction: Float,
    val width: Float
) : Lambda<F0.i_2>(1), Function1<F0.b_2, F0.i_2> {
    override fun invoke(density: F0.b_2): F0.i_2 {
        // Horizontal shift only; vertical offset stays 0.
        val packed = o2.a_2.e(o2.a_2.W(fraction * width), 0)
        return F0.i_2(packed)
    }
}
