package app.ui.account

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.dorreno.odakyks.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServer
import java.time.Duration

/**
 * The stand-in server and the app's MainActivity pointed at it. Closing destroys the activities
 * and lets their last frames run, so that nothing of one test's screen reaches the next.
 */
class RunningApp : AutoCloseable {
    val server: StubServer = StubServer.start(0, null).also { System.setProperty("odakyks.api", it.url()) }
    private val started = mutableListOf<ActivityController<MainActivity>>()

    fun start() = ComposeDriver(Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get())

    override fun close() {
        started.forEach { it.pause().stop().destroy() }
        // A frame left scheduled would keep the next test's screen from ever redrawing.
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        server.stop()
    }
}

/**
 * Works a running activity's Compose screen through its semantics tree. Unlike AppUi's click, it
 * tells apart buttons that show the same text (the "Kayıt Ol" tab and the "Kayıt Ol" button).
 */
class ComposeDriver(val activity: ComponentActivity) {
    init {
        idle()
    }

    @OptIn(ExperimentalComposeUiApi::class)
    fun idle() {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            // Robolectric draws no frames, so lay the content out as a drawn frame would.
            composeView()?.measureAndLayoutForTest()
        }
    }

    private fun composeView(): ViewRootForTest? {
        fun find(v: View): ViewRootForTest? =
            v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)
    }

    private fun root(): SemanticsNode = composeView()!!.semanticsOwner.unmergedRootSemanticsNode

    private fun all(node: SemanticsNode = root().also { idle() }): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    fun screenTexts(): List<String> = all().flatMap { texts(it) }

    fun shows(text: String) = screenTexts().any { it.contains(text) }

    /** The innermost clickable nodes that hold [text]; [last] picks the last one on screen. */
    private fun clickable(text: String, last: Boolean): SemanticsNode {
        val found = all().filter { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && all(n).any { texts(it).contains(text) } }
        val innermost = found.filter { n -> found.none { f -> f.id != n.id && all(n).any { it.id == f.id } } }
        return (if (last) innermost.lastOrNull() else innermost.firstOrNull())
            ?: error("nothing clickable shows \"$text\" in ${screenTexts()}")
    }

    fun isEnabled(text: String, last: Boolean = false) =
        clickable(text, last).config.getOrNull(SemanticsProperties.Disabled) == null

    fun click(text: String, last: Boolean = false) {
        clickable(text, last).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Clicks the next clickable node after the one that shows [text] (a button with no text). */
    fun clickNextTo(text: String) {
        val clickables = all().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        val id = clickable(text, false).id
        clickables[clickables.indexOfFirst { it.id == id } + 1].config[SemanticsActions.OnClick].action!!.invoke()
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
