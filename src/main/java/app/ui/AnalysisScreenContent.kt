package app.ui

import androidx.compose.foundation.layout.FillElement
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

// Variant 0 draws the screen body; variant 1 wraps it in a full-size surface.
class AnalysisScreenContent private constructor(
    val variant: Int,
    val palette: Palette,
    val accent: Long,
    val onBack: () -> Unit,
    val words: List<*>,
    val jsonData: JSONObject,
    val secondaryColor: Long,
    val highlightColor: Long,
    val minValue: Int,
    val maxValue: Int,
    val details: JSONObject,
    val rows: List<*>,
    val startValue: Int?,
    val endValue: Int?,
    val entries: List<*>,
    val selection: E.e0_2<*>
) : Lambda<Unit>(2), Function2<E.r_2, Int, Unit> {

    /**
     * Uses the accent-first argument order to select variant 0. Swapping accent and palette at a
     * call site switches the variant.
     */
    constructor(
        accent: Long, onBack: () -> Unit, palette: Palette, words: List<*>, jsonData: JSONObject,
        secondaryColor: Long, highlightColor: Long, minValue: Int, maxValue: Int, details: JSONObject,
        rows: List<*>, startValue: Int?, endValue: Int?, entries: ArrayList<*>, selection: E.e0_2<*>
    ) : this(
        0, palette, accent, onBack, words, jsonData, secondaryColor, highlightColor, minValue, maxValue,
        details, rows, startValue, endValue, entries, selection
    )

    /**
     * Uses the palette-first argument order to select variant 1.
     */
    constructor(
        palette: Palette, accent: Long, onBack: () -> Unit, words: List<*>, jsonData: JSONObject,
        secondaryColor: Long, highlightColor: Long, minValue: Int, maxValue: Int, details: JSONObject,
        rows: List<*>, startValue: Int?, endValue: Int?, entries: ArrayList<*>, selection: E.e0_2<*>
    ) : this(
        1, palette, accent, onBack, words, jsonData, secondaryColor, highlightColor, minValue, maxValue,
        details, rows, startValue, endValue, entries, selection
    )

    override fun invoke(composer: E.r_2, changed: Int) {
        when (variant) {
            0 -> {
                // The body is skipped, with only composer.U() called, when changed and 0xb equals
                // 2 and composer.G() is true. For example, changed 2 skips, but changed 3 draws.
                if ((changed and 0xb) == 2 && composer.G()) {
                    composer.U()
                } else {
                    val modifierCompanion: Q.i_2 = Q.i_2.b
                    val columnModifier: Q.l_2 = androidx.compose.foundation.layout.b_2.i(
                        o2.a_2.w(
                            o2.a_2.w(androidx.compose.foundation.layout.c_2.c, r.E_2(3, 9)),
                            r.E_2(3, 8)
                        ),
                        16f, 0.0f, 2
                    )
                    composer.Z(-483455358)
                    val columnPolicy: j0.F_2 = r.r_2.a(r.i_2.c, Q.a_2.q, composer)
                    composer.Z(-1323940314)
                    val columnKeyHash = composer.P_3
                    val columnLocals: E.q0_2 = composer.p()
                    val nodeFactory: l0.n_2 = l0.i_2.b
                    val columnContent: M.c_2 = j0.U_2.i(columnModifier)
                    // Checked once and reused for the row at 373, so both nodes share the same
                    // exception path.
                    val hasApplier = composer.a is E.d_2
                    if (!hasApplier) {
                        E.t_2.G()
                        throw NullPointerException()
                    }
                    composer.c0()
                    if (composer.O_3) {
                        composer.o(nodeFactory)
                    } else {
                        composer.o0()
                    }
                    // These setters are reused for the row at 383 and 384, and setKeyHash is
                    // reused at 386.
                    val setMeasurePolicy: l0.h_2 = l0.i_2.e
                    E.t_2.T(composer, columnPolicy, setMeasurePolicy)
                    val setLocals: l0.h_2 = l0.i_2.d
                    E.t_2.T(composer, columnLocals, setLocals)
                    val setKeyHash: l0.h_2 = l0.i_2.f
                    if (composer.O_3 || composer.P() != columnKeyHash) {
                        A.m_2.p(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    A.m_2.q(0, columnContent, E.H0(composer), composer, 2058660585)
                    val rowModifier: Q.l_2 = androidx.compose.foundation.layout.c_2.e(modifierCompanion, 1.0f)
                    val verticalAlignment: Q.c_2 = Q.a_2.o
                    val horizontalArrangement: r.c_2 = r.i_2.f
                    composer.Z(693286680)
                    val rowPolicy: j0.F_2 = r.O_2.a(horizontalArrangement, verticalAlignment, composer)
                    composer.Z(-1323940314)
                    val rowKeyHash = composer.P_3
                    val rowLocals: E.q0_2 = composer.p()
                    val rowContent: M.c_2 = j0.U_2.i(rowModifier)
                    if (!hasApplier) {
                        E.t_2.G()
                        throw NullPointerException()
                    }
                    composer.c0()
                    if (composer.O_3) {
                        composer.o(nodeFactory)
                    } else {
                        composer.o0()
                    }
                    E.t_2.T(composer, rowPolicy, setMeasurePolicy)
                    E.t_2.T(composer, rowLocals, setLocals)
                    if (composer.O_3 || composer.P() != rowKeyHash) {
                        A.m_2.p(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    A.m_2.q(0, rowContent, E.H0(composer), composer, 2058660585)
                    // The title uses size 20 and is colored with accent.
                    val titleSize = a.a_2.w(20)
                    val titleWeight: y0.l_2 = y0.l_2.o
                    C.w1_2.b(
                        "Deneme analizi", null, accent, titleSize, null, titleWeight, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 199686, 0, 131026
                    )
                    val icon: M.c_2 = M.h_2.b(composer, 1443003392, HeaderIconContent(palette, 0))
                    C.W_2.h(onBack, null, false, null, null, null, null, null, null, icon, composer, 805306368, 510)
                    // This closes what the row opened, so the list below is emitted after the row
                    // and inside the column. The second call at 408 matches the column.
                    A.m_2.s(composer, false, true, false, false)
                    val itemSpacing: r.f = r.i_2.g(14f)
                    val contentPadding: r.J_2 = androidx.compose.foundation.layout.b_2.b(0.0f, 24f, 7)
                    n.b0_2.c(
                        null, null, contentPadding, false, itemSpacing, null, null, false,
                        ResultsListContent(
                            words, jsonData, accent, secondaryColor, palette, highlightColor, minValue, maxValue,
                            details, rows, startValue, endValue, entries as ArrayList<*>, selection
                        ),
                        composer, 24960, 235
                    )
                    A.m_2.s(composer, false, true, false, false)
                }
            }
            else -> {
                if ((changed and 0xb) == 2 && composer.G()) {
                    composer.U()
                } else {
                    val fill: FillElement = androidx.compose.foundation.layout.c_2.c
                    // Variant 1 wraps a variant 0 instance, built with the accent-first
                    // constructor, in a full-size surface with palette.background. The header and
                    // list therefore render through branch 0.
                    C.a1_2.a(
                        fill, null, palette.background, 0L, 0.0f,
                        M.h_2.b(
                            composer, -551223881,
                            AnalysisScreenContent(
                                accent, onBack, palette, words, jsonData, secondaryColor, highlightColor,
                                minValue, maxValue, details, rows, startValue, endValue,
                                entries as ArrayList<*>, selection
                            )
                        ),
                        composer, 12582918, 122
                    )
                }
            }
        }
    }
}
