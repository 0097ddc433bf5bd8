/*
 * Launches the app, lets it run for two seconds, prints the server URL and every screen text, then
 * writes a PNG of the screen. Closing in finally stops the server even when drawing fails.
 */
package com.dorreno.odakyks

import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command of README: launches MainActivity against the stand-in server, prints the texts
 * on its first screen and writes a picture of it (property odakyks.start.png, default
 * target/odakyks-start.png). Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {
    @Test
    fun start() {
        val app = AppUi.launch()
        try {
            // The condition never holds, so waitUntil simply runs the app for the full two seconds
            // and network loads can settle before the screen is read.
            app.waitUntil(2_000) { false }
            println("OdakYKS started against the stand-in server at ${app.server.url()}")
            app.texts().forEach { println("  | $it") }
            val png = app.png(File(System.getProperty("odakyks.start.png", "target/odakyks-start.png")))
            println("Screen written to ${png.absolutePath}")
        } finally {
            app.close()
        }
    }
}
