package app.ui

import app.compose.ActionDispatcher
import app.support.ComposeOutlines
import com.dorreno.odakyks.domain.PlannerItem

// Lazy list item: one planner entry shown as a bordered row with a checkbox, its texts and edit/delete buttons.
class PlannerItemsContent(
    private val items: List<PlannerItem>,
    private val colors: AppThemeDef,
    private val borderColor: Long,
    private val onToggle: (PlannerItem) -> Unit,
    private val onEdit: (PlannerItem) -> Unit,
    private val onDelete: (PlannerItem) -> Unit,
    private val doneColor: Long,
    private val pendingColor: Long
) : (s.c_2, Int, E.r_2, Int) -> Unit {
    override fun invoke(itemScope: s.c_2, index: Int, composer: E.r_2, changed: Int) {
        var dirty = changed
        // When these low bits of changed are unset, the item scope's status is unknown, so it is
        // compared now: 4 if it changed, 2 if it is the same.
        if ((changed and 0xe) == 0) {
            dirty = (if (composer.g(itemScope)) 4 else 2) or changed
        }
        // The index works the same way in the next bit group: 32 when it differs, 16 when it
        // matches.
        if ((changed and 0x70) == 0) {
            dirty = dirty or if (composer.e(index)) 32 else 16
        }
        // Nothing changed: skip this item
        if ((dirty and 0x2db) == 146 && composer.G()) {
            composer.U()
            return
        }
        // index must be below items.size, or this lookup throws IndexOutOfBoundsException.
        val item = items[index]
        composer.Z(305800998)
        val fillWidth: Q.l_2 = androidx.compose.foundation.layout.c_2.e(Q.i_2.b, 1.0f)
        // One radius feeds both the clip and the border shape, so their corners line up.
        val cornerRadius = 16f
        val clipped: Q.l_2 = e0.c_2.p(fillWidth, x.e_2.a(cornerRadius))
        val withBackground: Q.l_2 = androidx.compose.foundation.a_2.b(clipped, colors.surface, W.D_2.a_3)
        val borderShape: x.d_2 = x.e_2.a(cornerRadius)
        val rowModifier: Q.l_2 =
            androidx.compose.foundation.layout.b_2.g(e0.c_2.n(withBackground, 1f, borderColor, borderShape), 12f)
        val verticalAlignment: Q.c_2 = Q.a_2.o
        val spacing: r.f = r.i_2.g(8f)

        // Row node
        composer.Z(693286680)
        val rowPolicy: j0.F_2 = r.O_2.a(spacing, verticalAlignment, composer)
        composer.Z(-1323940314)
        val rowKeyHash: Int = composer.P_3
        val rowLocals: E.q0_2 = composer.p()
        val nodeConstructor: l0.n_2 = l0.i_2.b
        val rowContent: M.c_2 = j0.U_2.i(rowModifier)
        val validApplier = composer.a is E.d_2
        // Nodes are emitted only when the applier is an E.d_2; otherwise this throws.
        if (!validApplier) {
            E.t_2.G()
            throw NullPointerException()
        }
        composer.c0()
        if (composer.O_3) {
            composer.o(nodeConstructor)
        } else {
            composer.o0()
        }
        val setMeasurePolicy: l0.h_2 = l0.i_2.e
        E.t_2.T(composer, rowPolicy, setMeasurePolicy)
        val setLocals: l0.h_2 = l0.i_2.d
        E.t_2.T(composer, rowLocals, setLocals)
        val setKeyHash: l0.h_2 = l0.i_2.f
        // The key hash is written when the node is inserted or when the stored hash differs, not
        // on every pass.
        if (composer.O_3 || composer.P() != rowKeyHash) {
            ComposeOutlines.updateCompositeKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
        }
        ComposeOutlines.startNodeContent(0, rowContent, E.H0(composer), composer, 2058660585)

        val done = item.done
        composer.Z(1196515789)
        val toggle = onToggle
        // The toggle callback is rebuilt only when onToggle or item changes, or when the slot is
        // still empty; otherwise the remembered instance is reused.
        val toggleChanged = composer.g(toggle) or composer.g(item)
        var toggleCallback = composer.P()
        val empty = E.l_2.a
        if (toggleChanged || toggleCallback === empty) {
            toggleCallback = ActionDispatcher(toggle, 28, item)
            composer.l0(toggleCallback)
        }
        val onCheckedChange = toggleCallback as (Boolean) -> Unit
        composer.t(false)
        C.G_2.a(done, onCheckedChange, null, false, null, null, composer, 0)

        // Column node with the texts
        val columnModifier: Q.l_2 = r.P_2.a(1.0f)
        composer.Z(-483455358)
        val columnPolicy: j0.F_2 = r.r_2.a(r.i_2.c, Q.a_2.q, composer)
        composer.Z(-1323940314)
        val columnKeyHash: Int = composer.P_3
        val columnLocals: E.q0_2 = composer.p()
        val columnContent: M.c_2 = j0.U_2.i(columnModifier)
        if (!validApplier) {
            E.t_2.G()
            throw NullPointerException()
        }
        composer.c0()
        if (composer.O_3) {
            composer.o(nodeConstructor)
        } else {
            composer.o0()
        }
        E.t_2.T(composer, columnPolicy, setMeasurePolicy)
        E.t_2.T(composer, columnLocals, setLocals)
        if (composer.O_3 || composer.P() != columnKeyHash) {
            ComposeOutlines.updateCompositeKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
        }
        ComposeOutlines.startNodeContent(0, columnContent, E.H0(composer), composer, 2058660585)

        // For start 09:00 and end 10:30, this gives "09:00 – 10:30".
        val timeRange = "${item.start} – ${item.end}"
        val timeSize = a.a_2.w(12)
        val timeFamily: y0.m_2 = y0.q_2.c
        val timeWeight: y0.l_2 = y0.l_2.o
        C.w1_2.b(timeRange, null, colors.secondaryText, timeSize, null, timeWeight, timeFamily, 0L, null, null, 0L, 0,
            false, 0, 0, null, null, composer, 199680, 0, 130962)
        val subject = item.subject
        val subjectSize = a.a_2.w(14)
        val subjectWeight: y0.l_2 = y0.l_2.n
        val subjectDone = item.done
        C.w1_2.b(subject, null, if (subjectDone) doneColor else pendingColor, subjectSize, null, subjectWeight, null,
            0L, if (item.done) E0.j_2.d else E0.j_2.b, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0,
            130770)
        composer.Z(1063408061)
        // A note that is empty or only whitespace adds no text line.
        if (!item.note.isBlank()) {
            val note = item.note
            val noteSize = a.a_2.w(12)
            C.w1_2.b(note, null, doneColor, noteSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composer, 3072, 0, 131058)
        }
        // Closing the column here puts the edit and delete buttons in the row beside it.
        ComposeOutlines.endNodeGroups(composer, false, false, true, false)
        composer.t(false)

        composer.Z(1196536751)
        val edit = onEdit
        // The same caching rule as the toggle applies: the callback is rebuilt only when onEdit or
        // item changes.
        val editChanged = composer.g(edit) or composer.g(item)
        var editCallback = composer.P()
        if (editChanged || editCallback === empty) {
            editCallback = PlannerItemCallback(edit, item, 3)
            composer.l0(editCallback)
        }
        val onEditClick = editCallback as () -> Unit
        composer.t(false)
        C.W_2.h(onEditClick, null, false, null, null, null, null, null, null, ButtonLabels.edit, composer,
            805306368, 510)

        composer.Z(1196540388)
        val delete = onDelete
        // Likewise, this callback is keyed on onDelete and item.
        val deleteChanged = composer.g(delete) or composer.g(item)
        var deleteCallback = composer.P()
        if (deleteChanged || deleteCallback === empty) {
            deleteCallback = PlannerItemCallback(delete, item, 4)
            composer.l0(deleteCallback)
        }
        val onDeleteClick = deleteCallback as () -> Unit
        composer.t(false)
        C.W_2.h(onDeleteClick, null, false, null, null, null, null, null, null,
            M.h_2.b(composer, -943039643, TextActionButtons(doneColor, 7)), composer, 805306368, 510)
        // Closes the row node opened at the start of this item.
        ComposeOutlines.endNodeGroups(composer, false, true, false, false)
        composer.t(false)
    }

}
