package app.ui.stats

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import app.sync.OdakyksRepository
import app.ui.AppThemeDef
import app.ui.LeaderboardLoader2
import app.ui.leaderboardItems
import app.ui.timer.UiTree
import com.dorreno.odakyks.domain.LeaderboardResponse
import com.dorreno.odakyks.domain.UserProfile
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class LeaderboardPageTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(0, null)
        System.setProperty("odakyks.api", server.url())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun post(path: String, body: JSONObject, token: String? = null): JSONObject {
        val conn = URL(server.url() + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        if (token != null) conn.setRequestProperty("Authorization", "Bearer $token")
        conn.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject(conn.inputStream.bufferedReader().readText())
    }

    /** A user of the server with one session of today; gives back the sign-in answer. */
    private fun userWithToday(username: String, name: String, track: String, seconds: Long): JSONObject {
        val email = "$username@example.com"
        post("/api/auth/send-code", JSONObject().put("email", email))
        val signIn = post(
            "/api/auth/register",
            JSONObject().put("username", username).put("password", "parola123").put("displayName", name)
                .put("track", track).put("dailyGoalMin", 240).put("email", email)
                .put("mailCode", server.lastMailCode(email)),
        )
        post(
            "/api/sessions",
            JSONObject().put("clientId", "s_$username").put("subject", "TYT Matematik").put("mode", "stopwatch")
                .put("durationSec", seconds).put("timerTotalSec", seconds).put("dayKey", OdakyksRepository.todayKey()),
            signIn.getString("token"),
        )
        return signIn
    }

    @Test
    fun boardFromTheServerInRankOrderWithMyRankMarked() {
        userWithToday("ayse", "Ayşe", "SAY", 5400)
        userWithToday("mehmet", "Mehmet", "EA", 1800)
        val me = userWithToday("benim", "Ben", "SAY", 3600)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val repository = OdakyksRepository(activity)
        val user = me.getJSONObject("user")
        runBlocking {
            repository.login(UserProfile(user.getString("id"), "benim", "Ben", "SAY", 240), me.getString("token"))
        }
        val theme = AppThemeDef("t", "T", Color.Black, Color.DarkGray, Color.Green, Color.Cyan, Color.Black, false)
        val board = mutableStateOf<LeaderboardResponse?>(null)
        activity.setContent {
            val period = remember { mutableStateOf("daily") }
            val track = remember { mutableStateOf("ALL") }
            LaunchedEffect(period.value, track.value) { LeaderboardLoader2(repository, period, track, board).load() }
            LazyColumn {
                leaderboardItems(
                    true, board.value ?: LeaderboardResponse(0, null, emptyList()), theme, track.value, Color.Gray,
                    { track.value = it }, Color.White, {}, period.value, { period.value = it },
                    repository.getUserProfile()?.id, Color.Gray,
                )
            }
        }
        val ui = UiTree(activity)
        fun waitForBoard() {
            val deadline = System.currentTimeMillis() + 10_000
            while (board.value == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                ui.idle()
            }
        }
        waitForBoard()

        var texts = ui.texts()
        val rows = texts.filter { it == "Ayşe" || it == "Ben (Sen)" || it == "Mehmet" }
        assertEquals(texts.toString(), listOf("Ayşe", "Ben (Sen)", "Mehmet"), rows)
        assertTrue(texts.toString(), "0 aktif · Sıran: #2" in texts)

        // One track: only its users, and I am not on the EA board.
        board.value = null
        ui.click("EA")
        waitForBoard()
        texts = ui.texts()
        assertTrue(texts.toString(), "Mehmet" in texts && "Ayşe" !in texts)
        assertTrue(texts.toString(), "0 aktif · Sıran: —" in texts)
    }
}
