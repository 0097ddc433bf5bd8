package app.ui

// Composable slots of the form: the password label (page 0) and buttons whose click updates the given state.
class FormContent(
    private val passwordState: E.e0_2,
    private val page: Int
) : (E.r_2, Int) -> Unit {
    override fun invoke(composer: E.r_2, changed: Int) {
        // page picks the slot: 0 shows the label, 1 to 3 each show their own button, and any other
        // value shows the last-page button.
        when (page) {
            0 -> {
                // When changed masked with 0xb equals 2, it reports no change, and the slot is
                // skipped if composer.G() also returns true.
                if ((changed and 0xb) == 2 && composer.G()) {
                    composer.U()
                } else {
                    // The longer label appears only while passwordState.isExpanded() returns true.
                    C.w1_2.b(if (passwordState.isExpanded()) "Şifre (en az 8 karakter, harf + rakam)" else "Şifre",
                        null, 0L, a.a_2.w(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 3072, 0, 131062)
                }
            }
            1 -> {
                if ((changed and 0xb) == 2 && composer.G()) {
                    composer.U()
                } else {
                    composer.Z(751020336)
                    var it = composer.P()
                    // The click callback is built once and remembered; no key is checked, so it
                    // keeps the passwordState captured at first composition.
                    if (it === E.l_2.a) {
                        it = StateToggleLambda(passwordState, 11)
                        composer.l0(it)
                    }
                    val onClick = it as () -> Unit
                    composer.t(false)
                    C.W_2.h(onClick, null, false, null, null, null, null, null, null, FormButtonLabels.pageOne,
                        composer, 805306374, 510)
                }
            }
            2 -> {
                if ((changed and 0xb) == 2 && composer.G()) {
                    composer.U()
                } else {
                    composer.Z(751076881)
                    var it = composer.P()
                    if (it === E.l_2.a) {
                        it = StateToggleLambda(passwordState, 13)
                        composer.l0(it)
                    }
                    val onClick = it as () -> Unit
                    composer.t(false)
                    C.W_2.h(onClick, null, false, null, null, null, null, null, null, FormButtonLabels.pageTwo,
                        composer, 805306374, 510)
                }
            }
            3 -> {
                if ((changed and 0xb) == 2 && composer.G()) {
                    composer.U()
                } else {
                    composer.Z(-1769794562)
                    var it = composer.P()
                    if (it === E.l_2.a) {
                        it = StateToggleLambda(passwordState, 16)
                        composer.l0(it)
                    }
                    val onClick = it as () -> Unit
                    composer.t(false)
                    C.W_2.h(onClick, null, false, null, null, null, null, null, null, FormButtonLabels.pageThree,
                        composer, 805306374, 510)
                }
            }
            else -> {
                // Negative pages and pages above 3 also land here.
                if ((changed and 0xb) == 2 && composer.G()) {
                    composer.U()
                } else {
                    composer.Z(-1747087707)
                    var it = composer.P()
                    if (it === E.l_2.a) {
                        it = StateToggleLambda(passwordState, 23)
                        composer.l0(it)
                    }
                    val onClick = it as () -> Unit
                    composer.t(false)
                    C.W_2.h(onClick, null, false, null, null, null, null, null, null, ButtonLabels.formLastPage,
                        composer, 805306374, 510)
                }
            }
        }
    }

}
