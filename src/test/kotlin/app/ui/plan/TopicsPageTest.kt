/*
 * Marks one topic done as a signed-in user, then checks the counts on screen, the server's record
 * and the phone's set. The account is made with raw requests and then signed in through the login
 * form, which starts the app's sync. @After waits for that sync before closing.
 */
package app.ui.plan

import app.sync.OdakyksRepository
import com.dorreno.odakyks.AppUi
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class TopicsPageTest {
    private lateinit var app: AppUi

    @Before
    fun launch() {
        app = AppUi.launch()
    }

    @After
    fun close() {
        // The app's own sync, started by the sign-in, ends before the server goes.
        app.waitFor(20_000) { !OdakyksRepository.syncMutex.isLocked }
        app.close()
    }

    @Test
    fun topicMarkedDoneIsCountedAndSavedToTheServer() {
        val repo = OdakyksRepository(app.activity)
        val email = "konucu@example.com"
        // Requests with an empty token create the account without signing the app in.
        repo.sendRequest("POST", "/api/auth/send-code", JSONObject().put("email", email), "")
        repo.sendRequest("POST", "/api/auth/register", JSONObject().put("username", "konucu").put("password", "parola123")
            .put("displayName", "Konucu").put("track", "SAY").put("dailyGoalMin", 240).put("email", email)
            .put("mailCode", app.server.lastMailCode(email)), "")
        app.click("Giriş Yap / Kayıt Ol")
        app.waitFor { app.shows("Kullanıcı Adı") }
        app.type("Kullanıcı Adı", "konucu")
        app.type("Şifre", "parola123")
        app.click("Giriş Yap", last = true)
        app.waitFor { app.shows("Konular") }
        app.click("Konular", last = true)
        app.click("Türkçe")
        app.click("Paragraf")
        // One of eight Türkçe topics and one of sixty overall are done; 1/60 is about 1.7 percent,
        // shown as %1.
        assertTrue(app.texts().toString(), app.shows("1 / 8 konu tamamlandı") && app.shows("1 / 60 konu") && app.shows("%1"))
        app.waitFor {
            // The topic reaches the server after the tap, so its completed map is polled for the
            // key.
            repo.sendAuthorized("GET", "/api/topics").optJSONObject("completed")?.optBoolean("tyt-turkce:2") == true
        }
        // The phone keeps the same single key.
        assertEquals(setOf("tyt-turkce:2"), repo.getTopics())
    }
}
