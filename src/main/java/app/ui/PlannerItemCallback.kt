/*
 * Zero-argument callback that passes one field of a planner item to onAction. Kinds 2 and 3 pass
 * item.subject; kinds 0, 1 and any other value pass item.id.
 */
package app.ui

import com.dorreno.odakyks.domain.PlannerItem

internal class PlannerItemCallback(
    private val onAction: (String) -> Unit,
    private val item: PlannerItem,
    private val kind: Int,
) : () -> Unit {
    override operator fun invoke() {
        when (kind) {
            0 -> {
                onAction(item.id)
            }
            1 -> {
                onAction(item.id)
            }
            2 -> {
                onAction(item.subject)
            }
            3 -> {
                onAction(item.subject)
            }
            else -> {
                onAction(item.id)
            }
        }
    }
}
