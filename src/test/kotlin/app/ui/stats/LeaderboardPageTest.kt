/*
 * Fills the server with users who each studied some seconds today, then checks the leaderboard the
 * app shows to a signed-in user and to a guest. Users and sessions go straight to the server
 * through post, so the app sees them only when it loads the board. The network is marked as having
 * internet before the app starts.
 */
package app.ui.stats

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class LeaderboardPageTest {
    private lateinit var app: AppUi

    @Before
    fun launch() {
        // The device is online: its network has internet access.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The capabilities are tied to the current active network and set before launch, so they
        // are in place when the app starts.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        app = AppUi.launch()
    }

    @After
    fun close() = app.close()

    /**
     * Sends JSON with an optional bearer token and parses the reply; HttpURLConnection throws when
     * the body of an error status is read, so a refused request ends the test.
     */
    private fun post(path: String, body: JSONObject, token: String? = null): JSONObject {
        val conn = URL(app.server.url() + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        if (token != null) conn.setRequestProperty("Authorization", "Bearer $token")
        conn.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject(conn.inputStream.bufferedReader().readText())
    }

    /** A user of the server with one session of today. */
    private fun userWithToday(username: String, name: String, track: String, seconds: Long) {
        // Registration returns a token, which posts one stopwatch session under today's day key so
        // that it counts for today; clientId is made from the username.
        val email = "$username@example.com"
        post("/api/auth/send-code", JSONObject().put("email", email))
        val signIn = post(
            "/api/auth/register",
            JSONObject().put("username", username).put("password", "parola123").put("displayName", name)
                .put("track", track).put("dailyGoalMin", 240).put("email", email)
                .put("mailCode", app.server.lastMailCode(email)),
        )
        post(
            "/api/sessions",
            JSONObject().put("clientId", "s_$username").put("subject", "TYT Matematik").put("mode", "stopwatch")
                .put("durationSec", seconds).put("timerTotalSec", seconds).put("dayKey", OdakyksRepository.todayKey()),
            signIn.getString("token"),
        )
    }

    @Test
    fun boardFromTheServerInRankOrderWithMyRankMarked() {
        // Ordered by seconds the users are 5400, 3600 and 1800, so the signed-in user with 3600
        // ranks second.
        userWithToday("ayse", "Ayşe", "SAY", 5400)
        userWithToday("mehmet", "Mehmet", "EA", 1800)
        userWithToday("benim", "Ben", "SAY", 3600)
        app.click("Giriş Yap / Kayıt Ol")
        app.type("Kullanıcı Adı", "benim")
        app.type("Şifre", "parola123")
        app.click("Giriş Yap", last = true)
        // waitUntil returns whether the condition came true, so a failure reports the screen's
        // texts.
        assertTrue(app.texts().toString(), app.waitUntil { "Sıra" in app.texts() })
        app.click("Sıra")
        assertTrue(app.texts().toString(), app.waitUntil { "Ben (Sen)" in app.texts() })

        var texts = app.texts()
        // Keeps only the three names, in screen order, to check the ranking.
        val rows = texts.filter { it == "Ayşe" || it == "Ben (Sen)" || it == "Mehmet" }
        assertEquals(texts.toString(), listOf("Ayşe", "Ben (Sen)", "Mehmet"), rows)
        // No one is active now, and the user's own rank is #2.
        assertTrue(texts.toString(), "0 aktif · Sıran: #2" in texts)

        // One track: only its users, and I am not on the EA board.
        app.click("EA", last = true)
        // Choosing the EA track reloads the board with that track's users only.
        assertTrue(app.texts().toString(), app.waitUntil { "Ayşe" !in app.texts() })
        texts = app.texts()
        assertTrue(texts.toString(), "Mehmet" in texts)
        // The signed-in user is on another track, so the rank shows a dash.
        assertTrue(texts.toString(), "0 aktif · Sıran: —" in texts)
    }

    @Test
    fun signedOutTheBoardIsEmpty() {
        // The server has a user with time today, yet a guest sees the empty-board message.
        userWithToday("ayse", "Ayşe", "SAY", 5400)
        app.click("Misafir Olarak Devam Et →")
        app.click("Sıra")
        val texts = app.texts()
        assertTrue(texts.toString(), "Henüz sıralama yok" in texts)
        assertTrue(texts.toString(), "Ayşe" !in texts)
    }
}
