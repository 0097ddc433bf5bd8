/*
 * Puts the exam length in minutes and a fixed subject label as extras on the Intent it is given.
 */
package app.ui

import android.content.Intent
import kotlin.jvm.internal.Lambda

class ExamIntentExtras(private val examMin: Int) : Lambda<Unit>(1), (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("examMin", examMin)
        intent.putExtra("subject", "Genel Deneme")
    }
}
