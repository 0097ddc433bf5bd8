package app.ui.account

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import app.sync.OdakyksRepository
import app.ui.CredentialLoginCoroutine
import app.ui.GoogleSignInCoroutine
import app.ui.LogoutAction
import app.ui.LookupCoroutine
import app.ui.ProfileLoadCoroutine
import app.ui.ProfileLoadCoroutine2
import app.ui.ScheduleScaffoldLambda
import app.ui.THEMES
import app.ui.fetchLambda
import com.dorreno.odakyks.domain.UserProfile
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowServiceManager
import stubs.server.StubServer

/** The first-start login screen with the actions the app hands it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LoginJobsTest {
    private lateinit var server: StubServer
    private lateinit var repo: OdakyksRepository
    private val profile = mutableStateOf<UserProfile?>(null)
    private val goal = mutableIntStateOf(240)
    private val onboarding = mutableStateOf(true)

    @Before
    fun setUp() {
        server = StubServer.start(0, null)
        System.setProperty("odakyks.api", server.url())
        repo = OdakyksRepository(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    private fun loginScreen() = ComposeDriver {
        ScheduleScaffoldLambda(
            42L, THEMES[0], Color.White, Color.Gray, Color.DarkGray,
            LogoutAction(repo, onboarding, 1),
            ProfileLoadCoroutine(repo, profile, goal, onboarding),
            ProfileLoadCoroutine2(repo, profile, goal, onboarding),
            { fetchLambda(it, repo) },
            LookupCoroutine(repo),
            CredentialLoginCoroutine(0, repo),
            GoogleSignInCoroutine(RuntimeEnvironment.getApplication(), repo, profile, goal, onboarding),
        )
    }

    @Test
    fun registerWithTheMailedCodeSignsIn() {
        val screen = loginScreen()
        screen.click("Giriş Yap / Kayıt Ol")
        screen.click("Kayıt Ol")
        screen.type("Kullanıcı Adı", "ayse")
        screen.type("E-posta", "ayse@example.com")
        screen.click("Kod Gönder")
        screen.waitUntil { server.lastMailCode("ayse@example.com") != null && screen.isEnabled("Kod Gönder") }
        screen.type("Kod", server.lastMailCode("ayse@example.com"))
        screen.type("Şifre (en az 8 karakter)", "sifre1234")
        screen.type("Şifre Tekrar", "sifre1234")
        screen.click("Kayıt Ol", last = true)
        screen.waitUntil { profile.value != null }
        assertEquals("ayse", profile.value!!.username)
        assertFalse(onboarding.value)
    }

    @Test
    fun aWrongMailCodeShowsTheServersError() {
        val screen = loginScreen()
        screen.click("Giriş Yap / Kayıt Ol")
        screen.click("Kayıt Ol")
        screen.type("Kullanıcı Adı", "ayse")
        screen.type("E-posta", "ayse@example.com")
        screen.type("Kod", "000000")
        screen.type("Şifre (en az 8 karakter)", "sifre1234")
        screen.type("Şifre Tekrar", "sifre1234")
        screen.click("Kayıt Ol", last = true)
        screen.waitUntil { screen.shows("Doğrulama kodu hatalı.") }
        assertEquals(null, profile.value)
        assertTrue(onboarding.value)
    }

    @Test
    fun forgotAndResetPasswordThenLogInWithTheNewOne() {
        runBlocking {
            repo.fetchRemoteText("mehmet@example.com")
            repo.submitSession("mehmet", "eski1234", "Mehmet", "EA", 240, "mehmet@example.com", server.lastMailCode("mehmet@example.com"))
        }
        val screen = loginScreen()
        screen.click("Giriş Yap / Kayıt Ol")
        screen.click("Şifremi Unuttum")
        screen.type("E-posta", "mehmet@example.com")
        screen.click("Kod Gönder")
        screen.waitUntil { screen.shows("Doğrulama Kodu") }
        screen.type("Doğrulama Kodu", server.lastMailCode("mehmet@example.com"))
        screen.type("Yeni Şifre", "yeni12345")
        screen.type("Yeni Şifre (Tekrar)", "yeni12345")
        screen.click("Şifreyi Güncelle")
        screen.waitUntil { screen.shows("Şifremi Unuttum") }
        screen.type("Kullanıcı Adı", "mehmet")
        screen.type("Şifre", "yeni12345")
        screen.click("Giriş Yap", last = true)
        screen.waitUntil { profile.value != null }
        assertEquals("Mehmet", profile.value!!.displayName)
    }

    @Test
    fun googleSignInThroughTheStandInSignsIn() {
        System.setProperty("signin.sub", "g-777")
        System.setProperty("signin.email", "zeynep@example.com")
        System.setProperty("signin.name", "Zeynep Kaya")
        ShadowServiceManager.setServiceAvailability("credential", false)
        val screen = loginScreen()
        screen.click("G   Google ile Devam Et")
        screen.waitUntil { profile.value != null }
        assertEquals("Zeynep Kaya", profile.value!!.displayName)
        assertEquals("zeynep", profile.value!!.username)
        assertFalse(onboarding.value)
    }

    @Test
    fun anEmptyPasswordIsRefused() {
        val screen = loginScreen()
        screen.click("Giriş Yap / Kayıt Ol")
        screen.type("Kullanıcı Adı", "ayse")
        assertFalse(screen.isEnabled("Giriş Yap", last = true))
        screen.type("Şifre", "sifre1234")
        assertTrue(screen.isEnabled("Giriş Yap", last = true))
    }
}
