package com.dorreno.odakyks

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.io.File
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * The app as a user meets it: MainActivity launched under Robolectric against the stand-in server,
 * read and driven through its Compose semantics tree.
 */
class AppUi private constructor(val server: StubServer, private var controller: ActivityController<MainActivity>) {
    val activity: MainActivity get() = controller.get()

    companion object {
        /** Starts the stand-in server, points the repository at it and launches MainActivity. */
        fun launch(dataFile: String? = null): AppUi {
            val server = StubServer.start(0, dataFile)
            System.setProperty("odakyks.api", server.url())
            return AppUi(server, Robolectric.buildActivity(MainActivity::class.java).setup()).also { it.idle() }
        }
    }

    /** Closes the activity and starts MainActivity again on the same device data and server. */
    fun restart() {
        controller.pause().stop().destroy()
        idle()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
    }

    /** Ends the activity (and with it the screen's coroutines) and the server. */
    fun close() {
        controller.pause().stop().destroy()
        idle()
        server.stop()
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
        windows().mapNotNull(::composeRoot).forEach { it.measureAndLayoutForTest() }
        ShadowLooper.idleMainLooper()
    }

    private fun windows(): List<View> = listOf(activity.window.decorView) +
        ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    private fun composeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) composeRoot(view.getChildAt(i))?.let { return it }
        return null
    }

    /** The activity's content, then any dialog shown over it. */
    private fun nodes(): List<SemanticsNode> {
        idle()
        val all = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
        windows().mapNotNull(::composeRoot).forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return all
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** Every text on the screen, in tree order. */
    fun texts(): List<String> = nodes().flatMap { it.texts() }

    private fun node(text: String, last: Boolean = false): SemanticsNode {
        val found = nodes().filter { n -> n.texts().any { it == text } }
        return (if (last) found.lastOrNull() else found.firstOrNull()) ?: error("no \"$text\" on screen: ${texts()}")
    }

    private fun clickable(node: SemanticsNode): SemanticsNode {
        var n: SemanticsNode? = node
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        return n!!
    }

    private fun press(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Clicks the nearest clickable node holding exactly this text (the last such one if [last]). */
    fun click(text: String, last: Boolean = false) = press(clickable(node(text, last)))

    /** Clicks the first clickable node that follows the one holding this text (an icon with no text). */
    fun clickAfter(text: String) {
        val all = nodes()
        val from = clickable(node(text))
        val start = all.indexOfFirst { it.id == from.id }
        press(all.drop(start + 1).first { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && generateSequence(n.parent) { it.parent }.none { it.id == from.id }
        })
    }

    /** Types into the text field whose label is this text. */
    fun type(label: String, value: String, last: Boolean = false) {
        var n: SemanticsNode? = node(label, last)
        while (n != null && n.config.getOrNull(SemanticsActions.SetText) == null) n = n.parent
        n!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** Lets the app's coroutines (network calls run off the main thread) finish until [done]. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** Draws the window (needs Robolectric's native graphics). */
    fun bitmap(): Bitmap {
        idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** Draws the window into a PNG. */
    fun png(file: File): File {
        val bitmap = bitmap()
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
