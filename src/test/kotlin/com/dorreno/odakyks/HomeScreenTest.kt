/*
 * Checks the home screen's theme picker, offline banner, announcements and sync button on the
 * launched app. Each test writes its own data file for the StubServer before launch, since the
 * announcements come from it. The network callbacks registered with the ConnectivityManager are
 * then called by hand to switch the app between online and offline. restart keeps device data, so
 * whatever a test chose or dismissed is checked again on a fresh activity.
 */
package com.dorreno.odakyks

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import app.sync.OdakyksRepository
import app.sync.SaveSessionsCoroutine
import com.dorreno.odakyks.domain.StudySession
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetwork

/** The home screen's own jobs, from the launched app. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HomeScreenTest {
    private lateinit var app: AppUi
    private val offlineBanner = "Çevrimdışı Mod · Ders, deneme, konu ve istatistikler cihazda kaydedilir"

    private fun launch(announcements: String = "[]") {
        // A fresh temporary file per launch, deleted when the JVM exits, holding only the
        // announcements list the server serves.
        val data = File.createTempFile("stub-data", ".json").apply { deleteOnExit() }
        data.writeText("""{"announcements":$announcements}""")
        app = AppUi.launch(data.path)
    }

    @After
    fun close() = app.close()

    /** What the system reports to the app's network callback. */
    private fun network(available: Boolean) {
        val manager = app.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Every registered callback is told of the change, as the system would report gaining or
        // losing a network.
        shadowOf(manager).networkCallbacks.toList().forEach {
            if (available) it.onAvailable(ShadowNetwork.newInstance(1)) else it.onLost(ShadowNetwork.newInstance(1))
        }
        app.idle()
    }

    @Test
    fun themePickerChangesAndKeepsTheTheme() {
        launch()
        app.click("Misafir Olarak Devam Et →")
        // Samples one pixel near the left edge, low on the screen; a luminance above 0.8 counts as
        // a light background. The starting theme fails this check and the chosen one passes it.
        fun lightScreen() = Color.luminance(app.bitmap().getPixel(4, 1300)) > 0.8f
        assertFalse(lightScreen())
        app.click("Tema")
        assertTrue(app.texts().toString(), "Tema Seç" in app.texts())
        app.click("Turuncu Beyaz")
        // Picking a theme also closes the picker.
        assertFalse("Tema Seç" in app.texts())
        assertTrue(lightScreen())

        // Offline use was chosen once, so the app opens straight on its pages.
        app.restart()
        assertTrue(lightScreen())
    }

    @Test
    fun offlineBannerFollowsTheNetworkCallback() {
        launch()
        app.click("Misafir Olarak Devam Et →")
        assertTrue(offlineBanner in app.texts())
        network(available = true)
        assertFalse(offlineBanner in app.texts())
        network(available = false)
        assertTrue(offlineBanner in app.texts())
    }

    @Test
    fun announcementShowsAndItsCloseDismissesItForGood() {
        launch("""[{"id":"a1","title":"Deneme haftası","message":"Cumartesi deneme var."},
                  {"id":"a2","title":"Yeni konu listesi","message":"AYT konuları güncellendi."}]""")
        app.click("Misafir Olarak Devam Et →")
        // Announcements appear after the network is reported available; they arrive
        // asynchronously, hence waitUntil.
        network(available = true)
        assertTrue(app.waitUntil { "Deneme haftası" in app.texts() })
        assertTrue("Cumartesi deneme var." in app.texts())
        // ✕ closes the announcement on screen.
        app.click("✕")
        assertFalse("Deneme haftası" in app.texts())

        // Offline use was chosen once, so the app opens straight on its pages.
        app.restart()
        network(available = true)
        // The next announcement comes in its place; the dismissed one does not come back.
        assertTrue(app.waitUntil { "Yeni konu listesi" in app.texts() })
        assertFalse("Deneme haftası" in app.texts())
    }

    @Test
    fun syncButtonSendsPendingData() {
        launch()
        val repo = OdakyksRepository(app.activity)
        val email = "deniz@example.com"
        // Registers an account straight through the repository: send-code makes the StubServer
        // hold a mail code, which lastMailCode reads back into the register body.
        repo.sendRequest("POST", "/api/auth/send-code", JSONObject().put("email", email), "")
        repo.sendRequest(
            "POST", "/api/auth/register",
            JSONObject().put("username", "deniz").put("password", "sifre1234").put("displayName", "Deniz")
                .put("track", "SAY").put("dailyGoalMin", 240).put("email", email).put("mailCode", app.server.lastMailCode(email)),
            "",
        )
        app.click("Giriş Yap / Kayıt Ol")
        app.type("Kullanıcı Adı", "deniz")
        app.type("Şifre", "sifre1234")
        app.click("Giriş Yap", last = true)
        assertTrue(app.waitUntil { "Başlat" in app.texts() })
        network(available = true)
        // A study session finished while the server could not be reached waits on the device.
        val me = repo.getUserProfile()!!
        // runBlocking waits for the save coroutine to end, so the pending count is read after it.
        runBlocking { SaveSessionsCoroutine(repo, me.id, listOf(StudySession("s1", "TYT Fizik", "", "stopwatch", 1500, "2026-12-14"))).run() }
        assertEquals(1, repo.getPendingCount())

        // Opens the account screen through the icon button that follows the theme chip.
        app.clickAfter("Tema")
        app.click("Eşitle")
        // Eşitle sends the queued session; the message counts one record, and the pending count
        // drops to zero.
        assertTrue(app.texts().toString(), app.waitUntil { "✓ 1 kayıt sunucuyla eşitlendi" in app.texts() })
        assertEquals(0, repo.getPendingCount())
        // Reads the account's sessions back from the StubServer with the stored login.
        val onServer = repo.sendAuthorized("GET", "/api/sessions?all=1").getJSONArray("sessions")
        assertEquals("s1", onServer.getJSONObject(0).getString("id"))
    }
}
