/*
 * Walks a user with no stored session through the login sheet: registering with a mailed code, a
 * wrong code, resetting a forgotten password, a Google sign-in and the disabled submit button.
 * Each test starts from a plain AppUi.launch with no setup, so the app opens on its first-start
 * choice and the tests reach the form by tapping through it. Success is judged by the screen
 * reaching the timer tab's label and by the profile the app stored, read through signedIn.
 */
package app.ui.account

import androidx.compose.runtime.mutableStateOf
import app.sync.OdakyksRepository
import app.ui.LogoutAction
import com.dorreno.odakyks.AppUi
import com.dorreno.odakyks.domain.UserProfile
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowServiceManager

/** The first-start login screen of the running app, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LoginJobsTest {
    private lateinit var app: AppUi

    @Before
    fun launch() {
        app = AppUi.launch()
    }

    @After
    fun close() = app.close()

    /**
     * A new repository on the activity reads the same stored profile the app writes, so a non-null
     * result means the app kept a signed-in user.
     */
    private fun signedIn(): UserProfile? = OdakyksRepository(app.activity).getUserProfile()

    @Test
    fun registerWithTheMailedCodeSignsIn() {
        app.click("Giriş Yap / Kayıt Ol")
        app.click("Kayıt Ol")
        app.type("Kullanıcı Adı", "ayse")
        app.type("E-posta", "ayse@example.com")
        app.click("Kod Gönder")
        // Waits both for the server to hold a code for this address and for the send button to be
        // enabled again.
        app.waitFor { app.server.lastMailCode("ayse@example.com") != null && app.enabled("Kod Gönder") }
        app.type("Kod", app.server.lastMailCode("ayse@example.com"))
        app.type("Şifre (en az 8 karakter)", "sifre1234")
        app.type("Şifre Tekrar", "sifre1234")
        // The form's submit button has the same label as the tab chosen earlier, so the last match
        // is tapped.
        app.click("Kayıt Ol", last = true)
        app.waitFor { app.shows("Sayaç") }
        assertEquals("ayse", signedIn()!!.username)
    }

    @Test
    fun aWrongMailCodeShowsTheServersError() {
        app.click("Giriş Yap / Kayıt Ol")
        app.click("Kayıt Ol")
        app.type("Kullanıcı Adı", "ayse")
        app.type("E-posta", "ayse@example.com")
        // No code was requested for this address, so the server refuses this one and no profile is
        // stored.
        app.type("Kod", "000000")
        app.type("Şifre (en az 8 karakter)", "sifre1234")
        app.type("Şifre Tekrar", "sifre1234")
        app.click("Kayıt Ol", last = true)
        app.waitFor { app.shows("Doğrulama kodu hatalı.") }
        assertNull(signedIn())
    }

    @Test
    fun forgotAndResetPasswordThenLogInWithTheNewOne() {
        // The account is made and logged out before the UI is used, so the app shows the login
        // sheet and the reset flow has a user to act on.
        runBlocking {
            val repo = OdakyksRepository(app.activity)
            repo.sendMailCode("mehmet@example.com")
            repo.register("mehmet", "eski1234", "Mehmet", "EA", 240, "mehmet@example.com", app.server.lastMailCode("mehmet@example.com"))
            LogoutAction(repo, mutableStateOf<UserProfile?>(null), 0)()
        }
        app.click("Giriş Yap / Kayıt Ol")
        app.click("Şifremi Unuttum")
        app.type("E-posta", "mehmet@example.com")
        app.click("Kod Gönder")
        // The code field appears only after the send has gone through.
        app.waitFor { app.shows("Doğrulama Kodu") }
        app.type("Doğrulama Kodu", app.server.lastMailCode("mehmet@example.com"))
        app.type("Yeni Şifre", "yeni12345")
        app.type("Yeni Şifre (Tekrar)", "yeni12345")
        app.click("Şifreyi Güncelle")
        // Back on the login form after the reset, the forgotten-password link shows again.
        app.waitFor { app.shows("Şifremi Unuttum") }
        app.type("Kullanıcı Adı", "mehmet")
        app.type("Şifre", "yeni12345")
        app.click("Giriş Yap", last = true)
        app.waitFor { app.shows("Sayaç") }
        assertEquals("Mehmet", signedIn()!!.displayName)
    }

    @Test
    fun googleSignInThroughTheStandInSignsIn() {
        // These properties hold the account used by the sign-in in this test, with the credential
        // service marked unavailable; the stored username comes out as the email's part before the
        // @ and the display name as the given name.
        System.setProperty("signin.sub", "g-777")
        System.setProperty("signin.email", "zeynep@example.com")
        System.setProperty("signin.name", "Zeynep Kaya")
        ShadowServiceManager.setServiceAvailability("credential", false)
        app.click("G   Google ile Devam Et")
        app.waitFor { app.shows("Sayaç") }
        assertEquals("Zeynep Kaya", signedIn()!!.displayName)
        assertEquals("zeynep", signedIn()!!.username)
    }

    @Test
    fun anEmptyPasswordIsRefused() {
        app.click("Giriş Yap / Kayıt Ol")
        app.type("Kullanıcı Adı", "ayse")
        // With a username but no password, the submit button stays disabled.
        assertFalse(app.enabled("Giriş Yap", last = true))
        app.type("Şifre", "sifre1234")
        assertTrue(app.enabled("Giriş Yap", last = true))
    }
}
