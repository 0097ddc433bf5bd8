/*
 * Wraps a Robolectric activity controller, and optionally a StubServer, so tests can read and
 * drive the Compose UI as a user would. Every reader and action goes through nodes. It first calls
 * idle to flush snapshot writes, advance one frame and lay out every Compose root in the activity
 * window and in shown dialogs, then walks their unmerged semantics trees in order. Lookups match
 * exact node texts and climb to the nearest ancestor that carries the needed action, and press and
 * type call idle again so the next read sees the result. launch sets the server URL as a system
 * property, and close clears it.
 */
package com.dorreno.odakyks

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * The app as a user meets it: MainActivity launched under Robolectric against the stand-in server,
 * read and driven through its Compose semantics tree (or given content alone, in a bare activity).
 */
class AppUi private constructor(private val stub: StubServer?, private var controller: ActivityController<out ComponentActivity>) {
    /**
     * Follows controller, so after restart it returns the new activity.
     */
    val activity: ComponentActivity get() = controller.get()
    /**
     * Only an AppUi made by launch has a server; on one made by show this throws.
     */
    val server: StubServer get() = stub!!

    companion object {
        /**
         * Starts the stand-in server, points the repository at it, runs [beforeStart] (data the app
         * finds at its start) and launches MainActivity.
         */
        fun launch(dataFile: String? = null, beforeStart: (StubServer) -> Unit = {}): AppUi {
            val server = StubServer.start(0, dataFile)
            // Set before beforeStart runs and before the activity is built, and cleared again in
            // close.
            System.setProperty("odakyks.api", server.url())
            beforeStart(server)
            // setup takes the activity through create, start and resume; idle then lets the first
            // composition and layout happen before the caller reads anything.
            return AppUi(server, Robolectric.buildActivity(MainActivity::class.java).setup()).also { it.idle() }
        }

        /** Shows [content] alone in a bare activity (no server). */
        fun show(content: @Composable () -> Unit) = AppUi(null,
            Robolectric.buildActivity(ComponentActivity::class.java).setup().also { it.get().setContent(content = content) }).also { it.idle() }

        /**
         * Frames only as the clock is moved on, so that a running animation (a progress bar) cannot
         * keep the looper busy; called before the activity starts; Robolectric resets it after each test.
         */
        fun pauseFrames() {
            ShadowChoreographer.setPaused(true)
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        }
    }

    /** Closes the activity and starts MainActivity again on the same device data and server. */
    fun restart() {
        // Tears the old activity down fully before building a new one, so only one MainActivity is
        // alive. The server and device storage are kept.
        controller.pause().stop().destroy()
        idle()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    /** Ends the activity (and with it the screen's coroutines) and the server. */
    fun close() {
        controller.pause().stop().destroy()
        // A frame left scheduled would keep the next test's screen from ever redrawing.
        repeat(5) { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
        // Null for an AppUi made by show.
        stub?.stop()
        // Cleared so that a later test does not pick up the URL of this stopped server.
        System.clearProperty("odakyks.api")
    }

    /** Runs what is due on the main thread and lays out the Compose content, which draws no frame here. */
    @OptIn(ExperimentalComposeUiApi::class)
    fun idle() {
        // State written outside composition (clicks, callbacks) reaches the recomposer now, not
        // through a dispatcher that an earlier test's teardown may have left stalled.
        Snapshot.sendApplyNotifications()
        // One frame of the main looper's clock, so that the frame clock recomposes what changed.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        // No frame is drawn here, so each Compose root is measured and laid out by hand, and a
        // final idle runs whatever the layout scheduled.
        windows().mapNotNull(::composeRoot).forEach { it.measureAndLayoutForTest() }
        ShadowLooper.idleMainLooper()
    }

    /**
     * Filtering on isShowing drops dialogs that were shown and have since closed.
     */
    private fun dialogs(): List<View> = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    private fun windows(): List<View> = listOf(activity.window.decorView) + dialogs()

    /**
     * Depth-first search for the first Compose root in a view tree; returns null when the window
     * holds no Compose content.
     */
    private fun composeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) composeRoot(view.getChildAt(i))?.let { return it }
        return null
    }

    /** The activity's content, then any dialog shown over it (only the dialogs if [dialog]). */
    private fun nodes(dialog: Boolean = false): List<SemanticsNode> {
        idle()
        val all = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
        (if (dialog) dialogs() else windows()).mapNotNull(::composeRoot).forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return all
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** Every text on the screen (only the dialogs' if [dialog]), in tree order. */
    fun texts(dialog: Boolean = false): List<String> = nodes(dialog).flatMap { it.texts() }

    /** Whether some text on the screen contains this one. */
    fun shows(text: String) = texts().any { text in it }

    /** The font size (sp) that the text reading exactly this is laid out with. */
    fun fontSize(text: String): Float {
        val layouts = mutableListOf<TextLayoutResult>()
        // Asks the first node whose text matches for its layout through GetTextLayoutResult, which
        // fills the list. single fails when the node reports no layout or several.
        nodes().first { node -> node.texts().any { it == text } }.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        return layouts.single().layoutInput.style.fontSize.value
    }

    /** What the text fields hold, in the order they are drawn. */
    fun fields(): List<String> = nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text }

    /**
     * The node taking [action] nearest around a node holding exactly this text: the [n]-th such node
     * on screen, or the last one if [last].
     */
    private fun <T : Function<Boolean>> find(
        text: String, action: SemanticsPropertyKey<AccessibilityAction<T>>, last: Boolean, n: Int = 0, dialog: Boolean = false,
    ): SemanticsNode {
        // For each node whose text matches exactly, climbs the parents until one carries the
        // action. Two labels inside one button resolve to the same ancestor, and distinctBy keeps
        // it once.
        val found = nodes(dialog).filter { node -> node.texts().any { it == text } }.mapNotNull { node ->
            generateSequence(node) { it.parent }.firstOrNull { it.config.getOrNull(action) != null }
        }.distinctBy { it.id }
        // With last, takes the final match; otherwise n counts from zero. An empty result fails
        // with the screen's texts in the message.
        return (if (last) found.lastOrNull() else found.getOrNull(n)) ?: error("no \"$text\" #$n on screen: ${texts()}")
    }

    private fun press(node: SemanticsNode) {
        // Invokes the click action directly rather than sending touches, so position and overlap
        // on screen play no part.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /**
     * Clicks the nearest clickable node around one holding exactly this text: the [n]-th such
     * clickable (the last if [last]), in the dialogs only if [dialog].
     */
    fun click(text: String, last: Boolean = false, n: Int = 0, dialog: Boolean = false) =
        press(find(text, SemanticsActions.OnClick, last, n, dialog))

    /** Whether the clickable node around this text takes clicks. */
    fun enabled(text: String, last: Boolean = false) =
        find(text, SemanticsActions.OnClick, last).config.getOrNull(SemanticsProperties.Disabled) == null

    /** Clicks the first clickable node that follows the one holding this text (an icon with no text). */
    fun clickAfter(text: String) {
        val all = nodes()
        val from = find(text, SemanticsActions.OnClick, false)
        // Position of the matched clickable in tree order; the search runs over the nodes after
        // it.
        val start = all.indexOfFirst { it.id == from.id }
        press(all.drop(start + 1).first { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && generateSequence(n.parent) { it.parent }.none { it.id == from.id }
        })
    }

    /** Clicks the [n]-th clickable node on screen with no text in or under it (an icon button). */
    fun clickIcon(n: Int) {
        // A node counts as textless only when neither it nor any descendant holds text, so a
        // labelled button never counts. n is a zero-based index into what remains.
        fun SemanticsNode.anyText(): Boolean = texts().isNotEmpty() || children.any { it.anyText() }
        press(nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && !it.anyText() }[n])
    }

    /** Types into the text field whose label (or placeholder) is this text: the [n]-th such field, or the last. */
    fun type(label: String, value: String, last: Boolean = false, n: Int = 0) {
        // The label's nearest ancestor with SetText is the field itself; setting text replaces the
        // field's whole content.
        find(label, SemanticsActions.SetText, last, n).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** Lets the app's coroutines (network calls run off the main thread) finish until [done]. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        // Uses wall-clock time because the app's coroutines run on real threads. Each round idles
        // the main looper, checks done, then sleeps 50 ms. On timeout it returns false rather than
        // failing.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** As [waitUntil], failing the test when [done] never holds. */
    fun waitFor(timeoutMs: Long = 40_000, done: () -> Boolean) =
        check(waitUntil(timeoutMs, done)) { "timed out; screen: ${texts()}" }

    /** Draws the window (needs Robolectric's native graphics). */
    fun bitmap(): Bitmap {
        idle()
        val view = activity.window.decorView
        // Sized to the decor view as last laid out; a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** Draws the window into a PNG. */
    fun png(file: File): File {
        val bitmap = bitmap()
        // Creates any missing parent folders; a bare file name has no parent and needs none.
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
