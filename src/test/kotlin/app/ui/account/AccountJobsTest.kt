package app.ui.account

import android.content.Context
import android.os.Vibrator
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import app.sync.OdakyksRepository
import app.ui.AccountScreen
import app.ui.AlarmModeChangeHandler
import app.ui.CredentialLoginCoroutine
import app.ui.GoogleSignInCoroutine2
import app.ui.LogoutAction
import app.ui.LookupUserCoroutine
import app.ui.ProfileFetcher
import app.ui.ProfileLoadCoroutine3
import app.ui.RegisterUserCoroutine
import app.ui.RepositoryLookupCoroutine
import app.ui.THEMES
import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.UserProfile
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
import stubs.server.StubServer

/** The signed-in account screen with the actions the app hands it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AccountJobsTest {
    private lateinit var server: StubServer
    private lateinit var repo: OdakyksRepository
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val profile = mutableStateOf<UserProfile?>(null)
    private val alarmMode = mutableStateOf("sound")

    @Before
    fun setUp() {
        server = StubServer.start(0, null)
        System.setProperty("odakyks.api", server.url())
        repo = OdakyksRepository(context)
        profile.value = runBlocking {
            repo.fetchRemoteText("ayse@example.com")
            repo.submitSession("ayse", "sifre1234", "Ayşe", "SAY", 240, "ayse@example.com", server.lastMailCode("ayse@example.com"))
        }.getOrThrow()
    }

    @After
    fun tearDown() = server.stop()

    private fun accountScreen() = ComposeDriver {
        val scope = rememberCoroutineScope()
        val showProfile = mutableStateOf(true)
        AccountScreen(
            profile = profile.value,
            isOnline = true,
            alarmMode = alarmMode.value,
            onAlarmModeChange = AlarmModeChangeHandler(repo, context, alarmMode),
            theme = THEMES[0],
            textMain = Color.White,
            textSoft = Color.Gray,
            line = Color.DarkGray,
            onEmailLogin = ProfileLoadCoroutine3(repo, profile, showProfile),
            onRegister = RegisterUserCoroutine(repo, profile, showProfile),
            onResetPassword = LookupUserCoroutine(repo),
            onChangeEmail = RepositoryLookupCoroutine(repo),
            onUpdateProfile = CredentialLoginCoroutine(0, repo),
            onGoogleSignIn = GoogleSignInCoroutine2(context, repo, profile, mutableIntStateOf(240), showProfile),
            onChangePassword = ProfileFetcher(
                repo, scope, profile, mutableStateOf("daily"), mutableStateOf("ALL"), mutableStateOf<LeaderboardResponse?>(null),
            ),
            onClose = LogoutAction(repo, profile, 0),
        )
    }

    @Test
    fun profileEditIsSavedOnTheServer() {
        val screen = accountScreen()
        screen.type("Görünen Ad", "Ayşe Yılmaz")
        screen.click("Kaydet")
        screen.waitUntil { screen.shows("Profil güncellendi") }
        assertEquals("Ayşe Yılmaz", profile.value!!.displayName)
        assertEquals("Ayşe Yılmaz", runBlocking { repo.refreshProfile() }!!.displayName)
    }

    @Test
    fun logOutForgetsTheUserAndShowsTheLoginForm() {
        val screen = accountScreen()
        screen.click("Çıkış Yap")
        assertNull(profile.value)
        assertEquals("", repo.getToken())
        assertNull(OdakyksRepository(context).loadProfile())
        assertTrue(screen.shows("Şifremi Unuttum"))
    }

    @Test
    fun alarmModeIsKeptAndPreviewed() {
        val screen = accountScreen()
        screen.click("Titreşim")
        assertTrue(screen.shows("Sessiz · Sadece Titreşim"))
        assertEquals("vibrate", OdakyksRepository(context).prefs.getString("alarm_mode", null))
        assertTrue(shadowOf(context.getSystemService(Vibrator::class.java)).isVibrating)
    }
}
