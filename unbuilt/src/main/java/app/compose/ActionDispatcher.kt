/*
 * Acts as a one-argument function whose action is fixed once by caseId: receiver and payload are
 * captured at construction, and input arrives with each call. Each branch casts these three to the
 * types it needs, so a caseId paired with the wrong objects fails with a cast exception only when
 * invoked. Cases 2, 3, 6, 10, 12 to 15, 18, 20 to 22, 24, 25, 28 and the else branch ignore input.
 * Most cases return Unit, but 6, 10, 12, 13, 19, 21, 22 and 24 to 26 return the value of their
 * last call. Any caseId not listed falls to the else branch.
 */
package app.compose

import A.t_2
import E.C0_2
import E.o0_2
import E.w0_2
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.view.Choreographer
import android.view.View
import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupPositionProvider
import androidx.core.view.SoftwareKeyboardControllerCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MediatorLiveData
import app.ui.NetworkStateCallback
import app.ui.SlotContent
import com.dorreno.odakyks.domain.PlannerItem
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import m0.c1_2
import m0.d1_2
import o.J0_2
import o.l1_2
import o.m0_2

/**
 * Runs one of several small callbacks, chosen by [caseId], on [receiver] and [payload].
 */
class ActionDispatcher(
    private val receiver: Any?,
    private val caseId: Int,
    private val payload: Any?
) : (Any?) -> Any? {

    /**
     * Fixes case 11 with a constant payload, so the callback gets each item's value and mapped
     * key.
     */
    constructor(callback: (Any?, Any?) -> Any?) : this(callback, 11, m.i0_2.a)

    override fun invoke(input: Any?): Any? {
        return when (caseId) {
            0 -> {
                val change = input as g0.s_2
                val position = change.c
                // The change is consumed only when n accepts its position.
                if ((receiver as y1.i_2).n(position, payload as t_2)) {
                    change.a()
                }
                Unit
            }
            1 -> {
                val scope = input as r.V_2
                // Each call overwrites a.value outright with r.w of the fixed payload and this
                // input, so between calls only the input side changes.
                val combined = r.w(payload as r.V_2, scope)
                (receiver as C.j0_2).a.value = combined
                Unit
            }
            2 -> {
                val clock = receiver as E.g_2
                val lock = clock.k
                // awaiterRef.element is read inside the lock when the case runs, so it may be set
                // after construction, and a null element fails the non-null cast to E.f.
                val awaiterRef = payload as Ref.ObjectRef<*>
                // Removal holds the lock object the clock exposes, so it cannot interleave with
                // other code holding that lock.
                synchronized(lock) {
                    val awaiters = clock.m
                    awaiters.remove(awaiterRef.element as E.f)
                }
                Unit
            }
            3 -> {
                val owner = receiver as E.V_2
                val lock = owner.b
                val waiter = payload as v2.f
                // Same pattern as case 2 with owner.b as the lock; remove on the list drops only
                // the first element equal to waiter and leaves the list unchanged when waiter is
                // absent.
                synchronized(lock) {
                    (owner.c as MutableList<Any?>).remove(waiter)
                }
                Unit
            }
            4 -> {
                val recomposer = receiver as C0_2
                // Everything below, including the state change, runs under recomposer.b, so code
                // holding that lock sees d and the ShutDown state change together.
                synchronized(recomposer.b) {
                    // Example: a null payload stores null whatever the input is; payload P with a
                    // CancellationException input stores P alone; payload P with an
                    // IllegalStateException input first calls k with P and that exception, then
                    // stores P. The input itself is never stored.
                    var cause = input as Throwable?
                    var closeCause = payload as Throwable?
                    if (closeCause != null) {
                        if (cause != null) {
                            // A cancellation is not attached to the close cause; any other cause
                            // is passed with it to k.
                            if (cause is CancellationException) {
                                cause = null
                            }
                            if (cause != null) {
                                e0.c_2.k(closeCause, cause)
                            }
                        }
                    } else {
                        closeCause = null
                    }
                    // The close cause is stored before the state moves to ShutDown.
                    recomposer.d = closeCause
                    val state = recomposer.r
                    state.j(null, w0_2.ShutDown)
                }
                Unit
            }
            5 -> {
                (receiver as E.y_2).z(input)
                // Collection is optional; a null payload only runs z.
                val collected = payload as G.c_2?
                collected?.add(input)
                Unit
            }
            6 -> {
                val popupLayout = receiver as PopupLayout
                // The new position provider is set before updatePosition() runs.
                popupLayout.positionProvider = payload as PopupPositionProvider
                popupLayout.updatePosition()
                I0.k_2()
            }
            7 -> {
                val scope = input as j0.M_2
                // Cases 7 and 8 differ only in where the layer comes from, w of W.m_2 or M of
                // W.J_2; both place receiver at 0, 0 through j0.M_2.i with the same last argument
                // 4.
                val layer = (payload as W.m_2).w
                j0.M_2.i(scope, receiver as j0.N_2, 0, 0, layer, 4)
                Unit
            }
            8 -> {
                val scope = input as j0.M_2
                val layer = (payload as W.J_2).M
                j0.M_2.i(scope, receiver as j0.N_2, 0, 0, layer, 4)
                Unit
            }
            9 -> {
                // The function runs on every input, and setValue is called even when the result
                // equals the current value, so active observers are dispatched each time; LiveData
                // requires setValue to be called on the main thread.
                val mapped = (payload as androidx.arch.core.util.Function<Any?, Any?>).apply(input)
                (receiver as MediatorLiveData<Any?>).setValue(mapped)
                Unit
            }
            10 -> {
                val holder = receiver as m.J_2
                val registry = holder.a
                val entry = payload as m.G_2
                // registry.b gets the entry before holder.b turns true, and this case returns what
                // m.K_2 gives for holder, 0 and the entry.
                registry.b(entry)
                holder.b.value = true
                m.K_2(holder, 0, entry)
            }
            11 -> {
                val item = input as m.k_2
                // item.e.value and the mapping of item.f are both taken when the case runs, and
                // receiver gets the value first and the mapped key second. With the secondary
                // constructor, payload is m.i0_2.a, which is cast here to m.h0_2.
                val value = item.e.value
                val mapped = (payload as m.h0_2).b.invoke(item.f)
                (receiver as (Any?, Any?) -> Any?).invoke(value, mapped)
                Unit
            }
            12 -> {
                val state = receiver as m.f0_2
                val entries = state.g
                val entry = payload as m.c0_2
                // The entry is already in state.g when m.K_2 receives it; a second call with the
                // same entry adds it again unless g rejects duplicates.
                entries.add(entry)
                m.K_2(state, 1, entry)
            }
            13 -> {
                val context = receiver as Context
                val callbacks = payload as m0.P_2
                // Registered on the application context, so the registration does not depend on
                // the lifetime of the given context.
                context.applicationContext.registerComponentCallbacks(callbacks)
                // The returned value comes from m.K_2 given the original context, not the
                // application context the callbacks were registered on.
                m.K_2(context, 2, callbacks)
            }
            14 -> {
                val dispatcher = receiver as m0.V_2
                val callback = payload as Choreographer.FrameCallback
                // Removal holds dispatcher.n, the same pattern as cases 2 and 3.
                synchronized(dispatcher.n) {
                    dispatcher.p.remove(callback)
                }
                Unit
            }
            // Choreographer.removeFrameCallback removes every pending posting of the callback and
            // does nothing when none is pending; no lock is taken here.
            15 -> {
                ((receiver as o0_2).k as Choreographer).removeFrameCallback(payload as Choreographer.FrameCallback)
                Unit
            }
            16 -> {
                val owner = input as m0.n_2
                val composition = receiver as d1_2
                // Nothing happens once l is set. The content is stored every time, but the
                // lifecycle is observed only the first time.
                if (!composition.l) {
                    val lifecycle = owner.a.lifecycle
                    val content = payload as (Any?, Any?) -> Any?
                    composition.n = content
                    if (composition.m == null) {
                        composition.m = lifecycle
                        lifecycle.a(composition)
                    } else if ((lifecycle as androidx.lifecycle.x_2).d.compareTo(Lifecycle.State.CREATED) >= 0) {
                        val body = c1_2(composition, content, 1)
                        val composable = M.c_2(-2000640158, body, true)
                        composition.k.c(composable)
                    }
                }
                Unit
            }
            17 -> {
                val drawScope = input as l0.E_2
                // a() on the draw scope always runs before the D call.
                drawScope.a()
                Y.d_2.D(drawScope, receiver as W.B_2, payload as W.n_2, 0.0f, null, 60)
                Unit
            }
            18 -> {
                (receiver as o.k_2).a.l(payload as o.o_2)
                Unit
            }
            19 -> {
                val delta = (input as V.c_2).a
                val scrolling = receiver as J0_2
                // When d is set, the delta is negated going in and the result negated coming out.
                // Example: 10 is passed as -10, and a consumed -10 is reported as 10.
                val adjusted = if (scrolling.d) V.c_2.h(-1.0f, delta) else delta
                // d is read separately before and after a, so each negation follows whatever d
                // holds at that read.
                val consumed = scrolling.a(payload as m0_2, adjusted, 2)
                val result = if (scrolling.d) V.c_2.h(-1.0f, consumed) else consumed
                V.c_2(result)
            }
            20 -> {
                val state = receiver as l1_2
                // Example: with e at 3.5, the callback gets 3.5 and e is left at 0, so a second
                // call with nothing added in between passes 0.
                val pending = state.e
                // Cleared before the callback runs, so the same pending amount is never delivered
                // twice, even on re-entry.
                state.e = 0.0f
                (payload as (Float) -> Any?).invoke(pending)
                Unit
            }
            21 -> {
                val insets = receiver as WindowInsetsHolder
                // Example: with s at 0, the listener is installed on this view and s becomes 1; a
                // later call for another view skips installation, leaves that view without the
                // listener, and makes s 2.
                val count = insets.s
                val view = payload as View
                // Only the first user installs the listener on the view
                if (count == 0) {
                    val listener = insets.t
                    ViewCompat.setOnApplyWindowInsetsListener(view, listener)
                    // An attached view asks for insets again; an unattached one gets them when it
                    // is attached.
                    if (view.isAttachedToWindow) {
                        view.requestApplyInsets()
                    }
                    view.addOnAttachStateChangeListener(listener)
                    ViewCompat.setWindowInsetsAnimationCallback(view, listener)
                }
                // Every call counts as a user, including those that skipped installation.
                insets.s++
                m.K_2(insets, 3, view)
            }
            22 -> {
                val tracker = receiver as t.H_2
                val entries = tracker.c
                // payload is passed uncast, so any type reaches remove and m.K_2, and this case
                // returns what m.K_2 gives for tracker, 4 and payload.
                entries.remove(payload)
                m.K_2(tracker, 4, payload)
            }
            23 -> {
                val scope = input as j0.M_2
                val items = receiver as List<*>
                val size = items.size
                // Items are placed in list order, and each item's placeables in c order; an item
                // whose n is still unset throws, leaving the earlier items already placed.
                for (index in 0 until size) {
                    val item = items[index] as u.g_2
                    // Int.MIN_VALUE marks an item whose main-axis size is not set yet.
                    if (item.n == Int.MIN_VALUE) {
                        throw IllegalArgumentException("position() should be called first")
                    }
                    val placeables = item.c
                    val placeableCount = placeables.size
                    for (placeableIndex in 0 until placeableCount) {
                        val placeable = placeables[placeableIndex] as j0.N_2
                        // Example: placeable 2 reads its x at l[4] and its y at l[5].
                        val offsetIndex = placeableIndex * 2
                        val offsets = item.l
                        // item.l holds an x, y pair per placeable, packed with x in the high 32
                        // bits.
                        var offset = o2.a_2.e(offsets[offsetIndex], offsets[offsetIndex + 1])
                        val reversed = item.i
                        val vertical = item.j
                        if (reversed) {
                            // Mirror the offset along the main axis
                            val x = if (vertical) {
                                (offset shr 32).toInt()
                            } else {
                                // In reverse, the main-axis position becomes n minus position
                                // minus size. Example: n 100, position 10, size 20 gives 70. The
                                // cross axis is unchanged.
                                item.n - (offset shr 32).toInt() - (if (vertical) placeable.k else placeable.j)
                            }
                            offset = o2.a_2.e(
                                x,
                                if (vertical) item.n - (offset and 0xffffffffL).toInt() - (if (vertical) placeable.k else placeable.j)
                                else (offset and 0xffffffffL).toInt()
                            )
                        }
                        // Example: an offset of (70, 5) plus a visual offset of (3, -2) places the
                        // placeable at (73, 3).
                        val visualOffset = item.d
                        // The visual offset is added component by component after any mirroring.
                        val placement = o2.a_2.e(
                            (offset shr 32).toInt() + (visualOffset shr 32).toInt(),
                            (offset and 0xffffffffL).toInt() + (visualOffset and 0xffffffffL).toInt()
                        )
                        if (vertical) {
                            j0.M_2.k(scope, placeable, placement, null, 6)
                        } else {
                            j0.M_2.h(scope, placeable, placement, null, 6)
                        }
                    }
                }
                (payload as E.e0_2<*>).value
                Unit
            }
            24 -> m.K_2(receiver as E.e0_2<*>, 5, payload as E.e0_2<*>)
            25 -> {
                val activity = receiver as Activity?
                val window = activity?.window
                // A null activity or window skips every change below; the window is read through a
                // safe call, so a null activity also gives a null window.
                if (window != null && activity != null) {
                    val decorView = window.decorView
                    val keyboardController = SoftwareKeyboardControllerCompat(decorView)
                    // API 30 and newer use a different controller implementation than older
                    // releases.
                    val controller: a.a_2 = if (Build.VERSION.SDK_INT >= 30) {
                        T0.W_2(window, keyboardController)
                    } else {
                        T0.U_2(window, keyboardController)
                    }
                    // The Boolean is read from payload on each call, so the same dispatcher can
                    // switch between the two modes; a non-Boolean value fails the cast.
                    if ((payload as E.e0_2<*>).value as Boolean) {
                        // Sensor landscape, keep the screen on
                        activity.requestedOrientation = 6
                        window.addFlags(128)
                        controller.W()
                        controller.z()
                    } else {
                        // -1 returns orientation to unspecified.
                        activity.requestedOrientation = -1
                        window.clearFlags(128)
                        controller.X()
                    }
                    // Drop any brightness override
                    val attributes = window.attributes
                    // Attributes are written back only when the value changes.
                    if (attributes.screenBrightness != -1.0f) {
                        attributes.screenBrightness = -1.0f
                        window.attributes = attributes
                    }
                }
                // Runs even when there is no activity or window.
                m.K_2(window, 6, activity)
            }
            26 -> {
                val scope = input as E.L_2
                val context = receiver as Context
                // "connectivity" is the value of Context.CONNECTIVITY_SERVICE, and the cast fails
                // if the lookup gives null. runCatching catches any Throwable from the
                // registration, so m.K_2 gets the callback even when it was never registered.
                val manager = context.getSystemService("connectivity") as ConnectivityManager
                val callback = NetworkStateCallback(payload as E.e0_2<*>, context)
                // A failed registration is swallowed, so the result is still returned.
                runCatching {
                    manager.registerDefaultNetworkCallback(callback)
                }
                m.K_2(scope, manager, callback)
            }
            27 -> {
                val scope = input as s.h_2
                val firstSection = SlotContent(receiver as M.c_2, 0)
                // Sections are added in order: receiver first, then payload.
                s.h_2.v(scope, M.c_2(-694590969, firstSection, true))
                val secondSection = SlotContent(payload as M.c_2, 1)
                s.h_2.v(scope, M.c_2(1919267070, secondSection, true))
                Unit
            }
            28 -> {
                // The callback gets the item's id; the else branch passes payload itself as the
                // String instead.
                val id = (payload as PlannerItem).id
                (receiver as (String) -> Any?).invoke(id)
                Unit
            }
            else -> {
                (receiver as (String) -> Any?).invoke(payload as String)
                Unit
            }
        }
    }
}
