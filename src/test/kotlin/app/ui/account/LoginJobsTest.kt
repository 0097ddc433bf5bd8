package app.ui.account

import androidx.compose.runtime.mutableStateOf
import app.sync.OdakyksRepository
import app.ui.LogoutAction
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
    private lateinit var app: RunningApp
    private lateinit var screen: ComposeDriver

    @Before
    fun launch() {
        app = RunningApp()
        screen = app.start()
    }

    @After
    fun close() = app.close()

    private fun signedIn(): UserProfile? = OdakyksRepository(screen.activity).loadProfile()

    @Test
    fun registerWithTheMailedCodeSignsIn() {
        screen.click("Giriş Yap / Kayıt Ol")
        screen.click("Kayıt Ol")
        screen.type("Kullanıcı Adı", "ayse")
        screen.type("E-posta", "ayse@example.com")
        screen.click("Kod Gönder")
        screen.waitUntil { app.server.lastMailCode("ayse@example.com") != null && screen.isEnabled("Kod Gönder") }
        screen.type("Kod", app.server.lastMailCode("ayse@example.com"))
        screen.type("Şifre (en az 8 karakter)", "sifre1234")
        screen.type("Şifre Tekrar", "sifre1234")
        screen.click("Kayıt Ol", last = true)
        screen.waitUntil { screen.shows("Sayaç") }
        assertEquals("ayse", signedIn()!!.username)
    }

    @Test
    fun aWrongMailCodeShowsTheServersError() {
        screen.click("Giriş Yap / Kayıt Ol")
        screen.click("Kayıt Ol")
        screen.type("Kullanıcı Adı", "ayse")
        screen.type("E-posta", "ayse@example.com")
        screen.type("Kod", "000000")
        screen.type("Şifre (en az 8 karakter)", "sifre1234")
        screen.type("Şifre Tekrar", "sifre1234")
        screen.click("Kayıt Ol", last = true)
        screen.waitUntil { screen.shows("Doğrulama kodu hatalı.") }
        assertNull(signedIn())
    }

    @Test
    fun forgotAndResetPasswordThenLogInWithTheNewOne() {
        runBlocking {
            val repo = OdakyksRepository(screen.activity)
            repo.fetchRemoteText("mehmet@example.com")
            repo.submitSession("mehmet", "eski1234", "Mehmet", "EA", 240, "mehmet@example.com", app.server.lastMailCode("mehmet@example.com"))
            LogoutAction(repo, mutableStateOf<UserProfile?>(null), 0)()
        }
        screen.click("Giriş Yap / Kayıt Ol")
        screen.click("Şifremi Unuttum")
        screen.type("E-posta", "mehmet@example.com")
        screen.click("Kod Gönder")
        screen.waitUntil { screen.shows("Doğrulama Kodu") }
        screen.type("Doğrulama Kodu", app.server.lastMailCode("mehmet@example.com"))
        screen.type("Yeni Şifre", "yeni12345")
        screen.type("Yeni Şifre (Tekrar)", "yeni12345")
        screen.click("Şifreyi Güncelle")
        screen.waitUntil { screen.shows("Şifremi Unuttum") }
        screen.type("Kullanıcı Adı", "mehmet")
        screen.type("Şifre", "yeni12345")
        screen.click("Giriş Yap", last = true)
        screen.waitUntil { screen.shows("Sayaç") }
        assertEquals("Mehmet", signedIn()!!.displayName)
    }

    @Test
    fun googleSignInThroughTheStandInSignsIn() {
        System.setProperty("signin.sub", "g-777")
        System.setProperty("signin.email", "zeynep@example.com")
        System.setProperty("signin.name", "Zeynep Kaya")
        ShadowServiceManager.setServiceAvailability("credential", false)
        screen.click("G   Google ile Devam Et")
        screen.waitUntil { screen.shows("Sayaç") }
        assertEquals("Zeynep Kaya", signedIn()!!.displayName)
        assertEquals("zeynep", signedIn()!!.username)
    }

    @Test
    fun anEmptyPasswordIsRefused() {
        screen.click("Giriş Yap / Kayıt Ol")
        screen.type("Kullanıcı Adı", "ayse")
        assertFalse(screen.isEnabled("Giriş Yap", last = true))
        screen.type("Şifre", "sifre1234")
        assertTrue(screen.isEnabled("Giriş Yap", last = true))
    }
}
