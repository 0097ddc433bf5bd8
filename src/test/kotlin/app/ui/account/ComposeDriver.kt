package app.ui.account

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Hosts a composable in a ComponentActivity and works it through its semantics tree. */
class ComposeDriver(content: @Composable () -> Unit) {
    val activity: ComponentActivity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    init {
        activity.setContent(content = content)
        idle()
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    private fun root(): SemanticsNode {
        fun find(v: View): ViewRootForTest? =
            v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode
    }

    private fun all(node: SemanticsNode = root()): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    fun screenTexts(): List<String> = all().flatMap { texts(it) }

    fun shows(text: String) = screenTexts().any { it.contains(text) }

    /** The innermost clickable nodes that hold [text]; [last] picks the last one on screen. */
    private fun clickable(text: String, last: Boolean): SemanticsNode {
        val found = all().filter { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && all(n).any { texts(it).contains(text) } }
        val innermost = found.filter { n -> found.none { it !== n && all(n).contains(it) } }
        return (if (last) innermost.lastOrNull() else innermost.firstOrNull())
            ?: error("nothing clickable shows \"$text\" in ${screenTexts()}")
    }

    fun isEnabled(text: String, last: Boolean = false) =
        clickable(text, last).config.getOrNull(SemanticsProperties.Disabled) == null

    fun click(text: String, last: Boolean = false) {
        clickable(text, last).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types into the text field whose label is [label]. */
    fun type(label: String, value: String) {
        val field = all().filter { n -> n.config.getOrNull(SemanticsActions.SetText) != null && all(n).any { texts(it).contains(label) } }
            .minByOrNull { all(it).size } ?: error("no field \"$label\" in ${screenTexts()}")
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** Lets the main looper run until [done] holds (server calls run on IO threads). */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out; screen: ${screenTexts()}" }
            Thread.sleep(20)
            idle()
        }
    }
}
