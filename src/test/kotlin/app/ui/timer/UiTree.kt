package app.ui.timer

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Reads and clicks Compose content (an activity's, or a dialog window's) through its semantics tree. */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class UiTree(private val rootView: () -> View) {
    constructor(activity: Activity) : this({ activity.window.decorView })

    private fun find(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun nodes(): List<SemanticsNode> {
        idle()
        // Lays out what changed since the last frame, so new lazy items are composed.
        val owner = find(rootView())!!
        owner.measureAndLayoutForTest()
        idle()
        val root = owner.semanticsOwner.unmergedRootSemanticsNode
        val all = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
        walk(root)
        return all
    }

    /** Runs what is due and the next frames, so lazy lists and dialogs get laid out. */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    fun texts(): List<String> =
        nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Clicks the nearest clickable node holding exactly this text (the last such node with [last]). */
    fun click(text: String, last: Boolean = false) {
        val holding = nodes().filter { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
        }
        var node: SemanticsNode? = if (last) holding.last() else holding.first()
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }
}
