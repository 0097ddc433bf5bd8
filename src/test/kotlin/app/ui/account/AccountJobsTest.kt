/*
 * Drives the account screen for a user who is already registered and signed in when the app
 * starts, then checks each change against the server and the phone's stored state. The @Before
 * step registers the user inside the setup block of AppUi.launch, opens the screen from the top
 * bar and waits for its heading. Each test then types and taps through one job. The repository
 * made in setup shares its stored token, profile and preferences with the running app, so tests
 * read the app's results through it.
 */
package app.ui.account

import android.os.Vibrator
import app.sync.OdakyksRepository
import com.dorreno.odakyks.AppUi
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
    private lateinit var app: AppUi
    private lateinit var repo: OdakyksRepository

    @Before
    fun openTheAccountScreen() {
        // The block receives the server the app will talk to and runs before the screen appears,
        // so the registration made here is what the app finds on start.
        app = AppUi.launch { server ->
            repo = OdakyksRepository(RuntimeEnvironment.getApplication())
            runBlocking {
                repo.sendMailCode("ayse@example.com")
                // The code has to be requested first, because register is given the last code the
                // server mailed to that address; getOrThrow fails the setup when registration did
                // not succeed.
                repo.register("ayse", "sifre1234", "Ayşe", "SAY", 240, "ayse@example.com", server.lastMailCode("ayse@example.com"))
            }.getOrThrow()
        }
        // The app finds the user signed in; the top bar's account button has no text and follows
        // "Tema".
        app.clickAfter("Tema")
        app.waitFor { app.shows("Profil Ayarları") }
    }

    @After
    fun close() = app.close()

    @Test
    fun profileEditIsSavedOnTheServer() {
        app.type("Görünen Ad", "Ayşe Yılmaz")
        app.click("Kaydet")
        app.waitFor { app.shows("Profil güncellendi") }
        assertEquals("Ayşe Yılmaz", runBlocking { repo.refreshProfile() }!!.displayName)
    }

    @Test
    fun passwordChangeChecksTheRepeatAndTheCurrentPasswordThenTheNewOneLogsIn() {
        app.type("Mevcut Şifre", "yanlis123")
        app.type("Yeni Şifre (8+ karakter, harf+rakam)", "yeni12345")
        app.type("Yeni Şifre Tekrar", "yeni54321")
        app.click("Şifremi Güncelle")
        // The repeat check is made on the phone, so the message is there at once with no wait.
        assertTrue(app.shows("Yeni şifreler eşleşmiyor."))
        app.type("Yeni Şifre Tekrar", "yeni12345")
        app.click("Şifremi Güncelle")
        // A wrong current password needs the server's answer, hence the wait.
        app.waitFor { app.shows("Mevcut şifre hatalı.") }
        app.type("Mevcut Şifre", "sifre1234")
        app.click("Şifremi Güncelle")
        app.waitFor { app.shows("Şifren güncellendi!") }
        // After the change the old password no longer logs in and the new one does.
        assertTrue(runBlocking { repo.loginWithPassword("ayse", "sifre1234") }.isFailure)
        assertTrue(runBlocking { repo.loginWithPassword("ayse", "yeni12345") }.isSuccess)
    }

    @Test
    fun logOutForgetsTheUserAndShowsTheLoginForm() {
        app.click("Çıkış Yap")
        // Logging out leaves an empty token rather than none, and no stored profile.
        assertEquals("", repo.getToken())
        assertNull(repo.getUserProfile())
        assertTrue(app.shows("Şifremi Unuttum"))
    }

    @Test
    fun alarmModeIsKeptAndPreviewed() {
        app.click("Titreşim")
        assertTrue(app.shows("Sessiz · Sadece Titreşim"))
        assertEquals("vibrate", repo.prefs.getString("alarm_mode", null))
        // Choosing the mode both stores it under alarm_mode and runs the vibrator as a preview.
        assertTrue(shadowOf(app.activity.getSystemService(Vibrator::class.java)).isVibrating)
    }
}
