package app.ui.plan

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.ui.AppThemeDef
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/**
 * Test-side access to a Compose screen under Robolectric (a launched activity's, or given content
 * in a bare activity): its texts, clicks and text fields.
 */
class ComposeScreen(val activity: Activity) {
    constructor(content: @Composable () -> Unit) : this(
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().also { it.setContent(content = content) }
    )

    init {
        idle()
    }

    @OptIn(ExperimentalComposeUiApi::class)
    fun idle() {
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        windows().flatMap { find(it) }.forEach { it.measureAndLayoutForTest() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until the condition holds (work on other threads included). */
    fun waitUntil(timeoutMs: Long = 40_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; screen: ${texts()}" }
            idle()
            Thread.sleep(20)
        }
    }

    private fun windows(): List<View> = listOf(activity.window.decorView) +
        ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    private fun roots(): List<SemanticsNode> =
        windows().flatMap { find(it) }.map { it.semanticsOwner.unmergedRootSemanticsNode }

    private fun find(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { walk(it) }

    fun nodes(): List<SemanticsNode> = roots().flatMap { walk(it) }

    fun textOf(node: SemanticsNode): String =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text } ?: ""

    fun texts(): List<String> = nodes().map { textOf(it) }.filter { it.isNotEmpty() }

    fun has(text: String) = texts().any { it.contains(text) }

    fun node(text: String, index: Int = 0): SemanticsNode =
        nodes().filter { textOf(it) == text }.getOrNull(index) ?: error("no \"$text\" #$index in ${texts()}")

    fun subtree(node: SemanticsNode) = walk(node)

    /** Clicks the node, or the nearest ancestor that takes clicks. */
    fun click(node: SemanticsNode) {
        var n: SemanticsNode? = node
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        checkNotNull(n) { "nothing clickable around ${textOf(node)}" }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    fun click(text: String, index: Int = 0) = click(node(text, index))

    /** Clicks the last node that reads so (the bottom bar's tab, drawn after the pages). */
    fun clickLast(text: String) = click(nodes().last { textOf(it) == text })

    /** The text fields, in the order they are drawn. */
    fun fields(): List<SemanticsNode> = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }

    fun type(field: SemanticsNode, value: String) {
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    companion object {
        /**
         * Frames only as the clock is moved on, so that a running animation (a progress bar)
         * cannot keep the looper busy; called before the activity starts; Robolectric resets it after each test.
         */
        fun pauseFrames() {
            ShadowChoreographer.setPaused(true)
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        }

        val theme = AppThemeDef("test", "Test", Color.White, Color.White, Color(0xFF10B981), Color(0xFF0EA5E9), Color.White, true)
    }
}
