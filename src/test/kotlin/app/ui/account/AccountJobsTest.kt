package app.ui.account

import android.os.Vibrator
import app.sync.OdakyksRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The account screen of the running app for a signed-in user, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AccountJobsTest {
    private lateinit var app: RunningApp
    private lateinit var screen: ComposeDriver
    private lateinit var repo: OdakyksRepository

    @Before
    fun openTheAccountScreen() {
        app = RunningApp()
        repo = OdakyksRepository(RuntimeEnvironment.getApplication())
        runBlocking {
            repo.fetchRemoteText("ayse@example.com")
            repo.submitSession("ayse", "sifre1234", "Ayşe", "SAY", 240, "ayse@example.com", app.server.lastMailCode("ayse@example.com"))
        }.getOrThrow()
        // The app finds the user signed in; the top bar's account button has no text and follows
        // "Tema".
        screen = app.start()
        screen.clickNextTo("Tema")
        screen.waitUntil { screen.shows("Profil Ayarları") }
    }

    @After
    fun close() = app.close()

    @Test
    fun profileEditIsSavedOnTheServer() {
        screen.type("Görünen Ad", "Ayşe Yılmaz")
        screen.click("Kaydet")
        screen.waitUntil { screen.shows("Profil güncellendi") }
        assertEquals("Ayşe Yılmaz", runBlocking { repo.refreshProfile() }!!.displayName)
    }

    @Test
    fun logOutForgetsTheUserAndShowsTheLoginForm() {
        screen.click("Çıkış Yap")
        assertEquals("", repo.getToken())
        assertNull(repo.loadProfile())
        assertTrue(screen.shows("Şifremi Unuttum"))
    }

    @Test
    fun alarmModeIsKeptAndPreviewed() {
        screen.click("Titreşim")
        assertTrue(screen.shows("Sessiz · Sadece Titreşim"))
        assertEquals("vibrate", repo.prefs.getString("alarm_mode", null))
        assertTrue(shadowOf(screen.activity.getSystemService(Vibrator::class.java)).isVibrating)
    }
}
