/*
 * Bundles many small parameterless actions into one class: the kind passed to the constructor
 * picks a branch of invoke, and that branch casts ref1 and ref2 to whatever it needs. The branches
 * compute a magnifier center for text selection, record set members, fire callbacks, and store
 * focus properties or composition-local values into a Ref. Others merge semantics, place and draw
 * nodes, report accessibility scroll changes, build a list item provider, resolve bring-into-view
 * bounds, and push text field values or IME actions. Most branches return Unit; kind 0 returns an
 * Offset, 10 an item provider, 11 a Rect or null, and the last branch true.
 */
package app.compose

import android.view.accessibility.AccessibilityNodeInfo
import androidx.compose.ui.node.LayoutNode
import channel.Sink
import collection.IdentityArraySet
import collection.MutableVector
import events.CallbackHolder
import events.Payload
import focus.FocusNode
import geometry.Offset
import geometry.Rect
import graphics.Canvas
import input.ImeAction
import input.ImeOptions
import input.TextFieldValue
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import layout.LayoutLocals
import lazy.NearestRangeState
import list.ItemProviderImpl
import list.ListIntervalContent
import list.ListState
import list.ListStateHandle
import modifier.ModifierNode
import node.DelegatableNodes
import node.DelegatingNode
import node.MeasureDelegate
import node.NodeCoordinator
import node.PendingPlacement
import node.SemanticsNodeModifier
import platform.AccessibilityDelegate
import platform.ComposeView
import platform.ScrollObservation
import platform.SemanticsNodeWithBounds
import ranges.IntSpan
import runtime.MutableState
import runtime.ReadState
import runtime.Recorder
import scroll.BringIntoViewNode
import semantics.SemanticsConfiguration
import shapes.Rects
import shared.Toolkit
import support.DelegatableNode
import support.MathUtils
import text.TextRange
import textfield.Handle
import textfield.TextFieldState
import unit.IntSize

/** Parameterless lambdas; the captured [kind] selects the body, [ref1] and [ref2] are its captures. */
class MultiActionLambda(val ref1: Any?, val kind: Int, val ref2: Any?) : () -> Any? {
    /**
     * Covers the casts to Ref.ObjectRef<Any?>, whose type argument is not checked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind) {
            // Magnifier center for the handle being dragged.
            0 -> {
                // Only the upper 32 bits of this packed size are used below, to set how far a drag
                // may stray from the line.
                val magnifierSize = ((ref2 as MutableState).value as IntSize).packedValue
                val manager = ref1 as SelectionManager
                val dragPosition = manager.currentDragPosition()
                // Each missing input yields Offset.Unspecified instead of a center: no drag
                // position, absent or empty text, no dragged handle, no layout result, or no
                // current text.
                val center = if (dragPosition != null) {
                    val text = manager.state?.textDelegate?.text
                    if (text != null && text.text.length != 0) {
                        val selection = manager.draggingHandle.value as Handle?
                        if (selection != null) {
                            // The end handle follows the selection end, the others its start.
                            val vertical = when (selection) {
                                // selection packs two 32-bit values into one Long: the mask keeps
                                // the low half and shr 32 keeps the high half. For start 3 and end
                                // 7 the packed value is (3 shl 32) or 7, so the end handle reads 7
                                // and the other handles read 3.
                                Handle.SelectionEnd -> manager.currentValue().selection and 0xffffffffL
                                else -> manager.currentValue().selection shr 32
                            }.toInt()
                            val layoutResult = manager.state?.layoutResult()
                            if (layoutResult != null) {
                                val currentText = manager.state?.textDelegate?.text
                                if (currentText != null) {
                                    // The original offset is mapped into the transformed text,
                                    // then clamped to 0..length so it always names a valid
                                    // position there.
                                    val offset = MathUtils.coerceIn(manager.offsetMapping.originalToTransformed(vertical), 0, currentText.text.length)
                                    val x = Offset.x(layoutResult.translate(dragPosition.packedValue))
                                    val layout = layoutResult.layout
                                    val lineNum = layout.getLineForOffset(offset)
                                    val lineLeft = layout.getLineLeft(lineNum)
                                    val lineRight = layout.getLineRight(lineNum)
                                    // Line left and right can come in either order, so min and max
                                    // give the clamp bounds. This holds x within the horizontal
                                    // extent of the line containing the handle's offset.
                                    val clampedX = MathUtils.coerceIn(x, min(lineLeft, lineRight), max(lineLeft, lineRight))
                                    // A drag farther from the line than half of the size's upper
                                    // 32-bit value hides the magnifier; the half uses integer
                                    // division. With that value 100, a line from 0 to 200 and x at
                                    // 300, clampedX is 200. The gap of 100 then exceeds 50, so the
                                    // result is Offset.Unspecified.
                                    if (abs(x - clampedX) > (magnifierSize shr 32).toInt() / 2) {
                                        Offset.Unspecified
                                    } else {
                                        val top = layout.getLineTop(lineNum)
                                        // The center sits at the vertical middle of the line: top
                                        // 40 and bottom 60 give 50.
                                        Toolkit.offset(clampedX, (layout.getLineBottom(lineNum) - top) / 2 + top)
                                    }
                                } else Offset.Unspecified
                            } else Offset.Unspecified
                        } else Offset.Unspecified
                    } else Offset.Unspecified
                } else Offset.Unspecified
                return Offset(center)
            }

            1 -> {
                val set = ref1 as IdentityArraySet
                val bounds = set.values
                var index = 0
                val elementCount = set.size
                // Iterates up to the set's size and not the array's length, recording each member
                // in order; an empty set records nothing.
                while (index < elementCount) { (ref2 as Recorder).record(bounds[index]); ++index }
                return Unit
            }
            2 -> { (ref1 as CallbackHolder).callback.invoke(ref2 as Payload); return Unit }
            // The focus properties are written into the shared Ref, where the caller reads them
            // once invoke returns.
            3 -> { (ref1 as Ref.ObjectRef<Any?>).element = (ref2 as FocusNode).fetchFocusProperties(); return Unit }

            // Collects the semantics of all semantics nodes of a layout node into the shared configuration.
            4 -> {
                val nodes = (ref1 as LayoutNode).nodes
                // Bit 8 of the head's aggregate kind set is tested first, so a layout node with no
                // node carrying that bit is skipped without walking the chain.
                if (nodes.head.aggregateChildKindSet and 8 != 0) {
                    var node: ModifierNode? = nodes.head
                    while (node != null) {
                        // Each node in the child chain that carries bit 8 is searched, together
                        // with its delegates, for SemanticsNodeModifier instances.
                        if (node.kindSet and 8 != 0) {
                            var stash: MutableVector? = null
                            var cur: ModifierNode? = node
                            while (cur != null) {
                                if (cur is SemanticsNodeModifier) {
                                    val merges = cur.mergesDescendants()
                                    val bd = ref2 as Ref.ObjectRef<Any?>
                                    // A merging node replaces the Ref's configuration with a new
                                    // one marked as merging. Its own semantics, and those applied
                                    // after it, then go into this fresh configuration.
                                    if (merges) {
                                        val x = SemanticsConfiguration()
                                        bd.element = x
                                        x.isMergingSemanticsOfDescendants = true
                                    }
                                    // Checked after the merge replacement, so the clearing flag
                                    // lands on the configuration that applySemantics writes into
                                    // next.
                                    if (cur.clearsDescendants()) (bd.element as SemanticsConfiguration).isClearingSemantics = true
                                    cur.applySemantics(bd.element as SemanticsConfiguration)
                                } else if (cur.kindSet and 8 != 0 && cur is DelegatingNode) {
                                    var child = cur.delegate
                                    // hit counts the delegates that carry bit 8. A single match
                                    // becomes cur, and the loop continues with it directly. With
                                    // two or more matches, cur and every match are pushed onto
                                    // stash, which is created lazily with room for 16 and drained
                                    // by the pop below.
                                    var hit = 0
                                    while (child != null) {
                                        if (child.kindSet and 8 != 0) {
                                            hit += 1
                                            if (hit == 1) cur = child
                                            else {
                                                if (stash == null) stash = MutableVector(arrayOfNulls<ModifierNode>(16))
                                                if (cur != null) {
                                                    stash.add(cur)
                                                    cur = null
                                                }
                                                stash.add(child)
                                            }
                                        }
                                        child = child.sibling
                                    }
                                    // continue skips the pop, since cur already holds the one
                                    // matching delegate.
                                    if (hit == 1) continue
                                }
                                // Hands the next pending node from stash to cur; the inner loop
                                // stops once this yields null.
                                cur = DelegatableNodes.pop(stash)
                            }
                        }
                        node = node.child
                    }
                }
                return Unit
            }
            5 -> {
                val placement = ref1 as MeasureDelegate
                // Uses the placement scope of the coordinator wrapping the outer coordinator. When
                // there is no wrapper, it falls back to the owner's scope, casting the owner to
                // ComposeView.
                val scope = placement.outerCoordinator().wrappedBy?.placementScope
                    ?: (DelegatableNodes.requireOwner(placement.layoutNode) as ComposeView).placementScope
                val pending = ref2 as PendingPlacement
                val layerBlock = pending.layerBlock
                // Without a layer block the outer coordinator is placed plainly; otherwise it is
                // placed with that block. Both use the pending position and z-index.
                if (layerBlock == null) scope.place(placement.outerCoordinator(), pending.position, pending.zIndex)
                else scope.placeWithLayer(placement.outerCoordinator(), pending.position, pending.zIndex, layerBlock)
                return Unit
            }
            6 -> { (ref1 as NodeCoordinator).draw(ref2 as Canvas); return Unit }
            7 -> { (ref1 as Sink).offer(ref2); return Unit }

            // Reports scroll changes of an observed semantics node.
            8 -> {
                val observation = ref1 as ScrollObservation
                val xRange = observation.horizontalRange; val yRange = observation.verticalRange; val oldX = observation.oldXValue; val oldY = observation.oldYValue
                // Each delta is the current range value minus the last stored one, or 0 when
                // either is missing. With oldXValue 10 and a current value of 25, dx is 15.
                val dx = if (xRange != null && oldX != null) (xRange.value.invoke() as Number).toFloat() - oldX else 0f
                val dy = if (yRange != null && oldY != null) (yRange.value.invoke() as Number).toFloat() - oldY else 0f
                // Nothing is reported when neither axis moved, but the stored values below are
                // still updated.
                if (dx != 0f || dy != 0f) {
                    val accessibilityDelegate = ref2 as AccessibilityDelegate
                    val virtualViewId = accessibilityDelegate.virtualViewId(observation.semanticsNodeId)
                    // Refresh the bounds of the focused node before invalidating the view.
                    val focusedNode = accessibilityDelegate.currentSemanticsNodes()[accessibilityDelegate.focusedVirtualViewId] as SemanticsNodeWithBounds?
                    if (focusedNode != null) {
                        // An IllegalStateException while refreshing the focused node's screen
                        // bounds is swallowed, so the invalidation and scroll events still follow.
                        try {
                            val focusedInfo: AccessibilityNodeInfo? = accessibilityDelegate.focusedNodeInfo
                            focusedInfo?.setBoundsInScreen(accessibilityDelegate.boundsInScreen(focusedNode))
                        } catch (_: IllegalStateException) {}
                    }
                    accessibilityDelegate.view.invalidate()
                    // The node map is read again after invalidate. Events are queued only when the
                    // node for virtualViewId is found and has a layout node.
                    val fresh = accessibilityDelegate.currentSemanticsNodes()[virtualViewId] as SemanticsNodeWithBounds?
                    val semanticsNode = fresh?.semanticsNode
                    val layoutNode = semanticsNode?.layoutNode
                    if (layoutNode != null) {
                        // Each range that exists is queued under the node's virtual view id before
                        // the subtree change is announced.
                        if (xRange != null) accessibilityDelegate.pendingHorizontalScrollEvents.put(virtualViewId, xRange)
                        if (yRange != null) accessibilityDelegate.pendingVerticalScrollEvents.put(virtualViewId, yRange)
                        accessibilityDelegate.notifySubtreeChanged(layoutNode)
                    }
                }
                // Refreshed on every call, even when nothing was reported. A first call with no
                // stored value therefore only seeds the baseline, and the next delta is measured
                // from it.
                if (xRange != null) observation.oldXValue = xRange.value.invoke() as Float
                if (yRange != null) observation.oldYValue = yRange.value.invoke() as Float
                return Unit
            }

            9 -> {
                // The value of LayoutLocals.provided at ref2 is handed back through the Ref in
                // ref1.
                val child = DelegatableNodes.currentValueOf(ref2 as DelegatableNode, LayoutLocals.provided)
                (ref1 as Ref.ObjectRef<Any?>).element = child
                return Unit
            }
            10 -> {
                // Builds a fresh item provider from the current interval content. The key-to-index
                // map covers only the nearest range read from the list's scroll position.
                val intervalContent = (ref1 as ReadState).value as ListIntervalContent
                val bd = ref2 as ListState
                val keyIndexMap = KeyIndexMap((bd.scrollPosition.nearestRangeState as NearestRangeState).value as IntSpan, intervalContent)
                return ItemProviderImpl(bd as ListStateHandle, intervalContent, keyIndexMap)
            }
            11 -> {
                val rect = ref1 as Rect?
                return if (rect != null) rect else {
                    // A non-null rect from ref1 is returned as is. Otherwise the result is the
                    // node's bounds, from the origin with its current size, or null when it has no
                    // layout coordinates.
                    val coordinates = (ref2 as BringIntoViewNode).layoutCoordinates()
                    if (coordinates != null) {
                        val size = Toolkit.toSize(coordinates.size())
                        Rects.of(Offset.Zero, size)
                    } else null
                }
            }
            12 -> {
                val value = ref1 as TextFieldValue
                val to = value.selection
                val valueState = ref2 as MutableState
                // Only selection and composition are compared. When both match the stored value,
                // the branch returns without writing the state.
                if (TextRange.equal(to, (valueState.value as TextFieldValue).selection)) {
                    val composition = (valueState.value as TextFieldValue).composition
                    if (value.composition == composition) return Unit
                }
                valueState.value = value
                return Unit
            }

            else -> {
                // Reached by kind 13 and any other unlisted value. It wraps the options' IME
                // action in ImeAction, hands it to the field's onImeAction, and returns true.
                val onImeAction = (ref1 as TextFieldState).onImeAction
                val state = (ref2 as ImeOptions).imeAction
                onImeAction.invoke(ImeAction(state))
                return true
            }
        }
    }
}
