/*
 * Runs one of three actions on target, chosen by kind at construction; each branch casts target
 * differently, so a mismatched kind and target fails only on invoke.
 */
package app.compose

import A.q_2
import app.ui.ExamIntentExtras

/**
 * kind 0 reads from the layout at argument, kind 1 sends a config update, and any other kind steps
 * an index.
 */
class ConfigUpdateTask(
    private val argument: Int,
    private val kind: Int,
    private val target: Any?
) : () -> Any? {

    override fun invoke(): Any? {
        // In the last branch, an argument of 0 throws ArithmeticException; an argument of 4 with
        // g() at 3 gives 0.
        return when (kind) {
            0 -> ((target as q_2).e as t0.x_2).f(argument)
            1 -> {
                val extras = ExamIntentExtras(argument)
                (target as (Any?, Any?) -> Any?).invoke("com.dorreno.odakyks.ACTION_UPDATE_CONFIG", extras)
                Unit
            }
            else -> {
                // Next index, wrapped into 0 until argument
                val next = (target as s.x_2).g() + 1
                (next % argument + argument) % argument
            }
        }
    }
}
