/*
 * Runs one of several effect or callback actions chosen by caseId, using the constructor's
 * receiver and payload plus the invoke argument. Cases 24 to 26 return the DisposableEffectResult
 * that a Compose disposable effect needs: a no-op, a focus-mode window setup with its undo, or a
 * network callback registration with its removal. Case 27 fills a LazyListScope with two items,
 * while case 28 and every other id pass a string to a callback held in receiver. Only cases 26 and
 * 27 read the invoke argument.
 */
package app.compose

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.view.WindowManager
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.ui.NetworkStateCallback
import app.ui.SlotContent
import com.dorreno.odakyks.domain.PlannerItem
import androidx.compose.runtime.MutableState

/**
 * Runs one of several small callbacks, chosen by [caseId], on [receiver] and [payload].
 */
class ActionDispatcher(
    private val receiver: Any?,
    private val caseId: Int,
    private val payload: Any?
) : (Any?) -> Any? {

    /**
     * Each branch assumes receiver, payload and input hold exactly the types it casts them to; any
     * other type throws ClassCastException at that cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? {
        // Any caseId not listed falls to the else branch, which needs receiver to be a String
        // callback and payload a String.
        return when (caseId) {
            // Nothing to undo when this effect leaves.
            24 -> object : DisposableEffectResult {
                override fun dispose() {}
            }
            25 -> {
                val activity = receiver as Activity?
                val window = activity?.window
                // A null activity also leaves window null, so both checks are needed for the smart
                // casts below.
                if (window != null && activity != null) {
                    val decorView = window.decorView
                    // API 30 and newer use a different controller implementation than older
                    // releases; WindowCompat picks it.
                    val controller = WindowCompat.getInsetsController(window, decorView)
                    // The state is read once per call, so a later change takes effect only if this
                    // action runs again.
                    if ((payload as MutableState<Boolean>).value) {
                        // Sensor landscape, keep the screen on
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        controller.hide(WindowInsetsCompat.Type.systemBars())
                        // Hidden bars reappear briefly on a swipe from the edge, then hide again.
                        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    } else {
                        // Orientation goes back to unspecified.
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        controller.show(WindowInsetsCompat.Type.systemBars())
                    }
                    // Drop any brightness override
                    val attributes = window.attributes
                    // The brightness change only reaches the window through the setter, so the
                    // mutated attributes are assigned back, and the call is skipped when there is
                    // no override.
                    if (attributes.screenBrightness != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
                        attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                        window.attributes = attributes
                    }
                }
                // Runs even when there is no activity or window. Leaving the effect puts the
                // window back as it is outside focus mode.
                object : DisposableEffectResult {
                    /**
                     * Brightness is not touched here; any override was already dropped on entry.
                     */
                    override fun dispose() {
                        if (window != null && activity != null) {
                            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                            WindowCompat.getInsetsController(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
                        }
                    }
                }
            }
            26 -> {
                val scope = input as DisposableEffectScope
                val context = receiver as Context
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val callback = NetworkStateCallback(payload as MutableState<Boolean>, context)
                // A failed registration is dropped, so the state keeps its last value and no
                // network updates arrive.
                runCatching {
                    manager.registerDefaultNetworkCallback(callback)
                }
                // onDispose builds the result that this case returns.
                scope.onDispose { manager.unregisterNetworkCallback(callback) }
            }
            27 -> {
                val scope = input as LazyListScope
                // receiver's content becomes the first item and payload's the second, in that
                // order.
                val firstSection = SlotContent(receiver as @Composable () -> Unit, 0)
                scope.item { firstSection(this) }
                val secondSection = SlotContent(payload as @Composable () -> Unit, 1)
                scope.item { secondSection(this) }
                Unit
            }
            28 -> {
                // Case 28 sends only the item's id to the callback, not the whole item.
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
