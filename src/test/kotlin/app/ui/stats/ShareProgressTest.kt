/*
 * Stores a 90-minute session for today, opens the app as a guest and checks the text the share
 * button sends. The shared text travels inside a chooser, so the test unwraps EXTRA_INTENT to read
 * the plain-text message.
 */
package app.ui.stats

import android.content.Intent
import app.sync.OdakyksRepository
import com.dorreno.odakyks.AppUi
import com.dorreno.odakyks.domain.StudySession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareProgressTest {
    private var app: AppUi? = null

    @After
    fun close() {
        app?.close()
    }

    @Test
    fun shareSendsTheDaysProgressAsText() {
        // Saved before launch, so the app reads it on start.
        OdakyksRepository(RuntimeEnvironment.getApplication()).saveSessions(
            listOf(StudySession("a", "TYT Matematik", durationSec = 5400, dayKey = OdakyksRepository.todayKey()))
        )
        val app = AppUi.launch().also { app = it }
        app.click("Misafir Olarak Devam Et →")
        app.click("Paylaş")

        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // 5400 seconds appear as 1 sa 30 dk, and the text also holds a 4 sa 0 dk figure.
        assertTrue(text, "1 sa 30 dk" in text && "4 sa 0 dk" in text)
    }
}
