/*
 * Tests the repository against a local StubServer under Robolectric, covering accounts, offline
 * queues and sync. RepositoryTestBase gives each test a fresh server and a repository built after
 * the API property is set. It also has helpers that register through the repository, create
 * accounts only on the server, sign out and read ids from the server. Each test drives the
 * repository with runBlocking, then checks both its local state and what the server holds.
 */
package app.sync

import android.content.Context
import com.dorreno.odakyks.domain.PlannerItem
import com.dorreno.odakyks.domain.StudySession
import com.dorreno.odakyks.domain.UserProfile
import java.io.File
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

/** Starts the stand-in server on a free port and points a fresh repository at it. */
abstract class RepositoryTestBase {
    protected lateinit var server: StubServer
    protected lateinit var repo: OdakyksRepository
    protected val context: Context get() = RuntimeEnvironment.getApplication()
    protected val password = "sifre1234"

    @Before
    fun startServer() {
        val data = File.createTempFile("stub-data", ".json").apply { deleteOnExit() }
        data.writeText("""{"announcements":[{"id":"a1","title":"Deneme haftası","message":"Cumartesi deneme var."}]}""")
        server = StubServer.start(0, data.path)
        // Set before any repository is built. examSavedOfflineIsSentBySync changes it before
        // building a second OdakyksRepository, which shows that this property decides which server
        // each instance talks to.
        System.setProperty("odakyks.api", server.url())
        repo = OdakyksRepository(context)
    }

    @After
    fun stopServer() {
        server.stop()
        // Cleared so that no later test picks up the URL of a server that has just stopped.
        System.clearProperty("odakyks.api")
    }

    /** Registers through the repository (e-mail code first) and leaves the user signed in. */
    protected fun register(username: String, track: String = "SAY"): UserProfile = runBlocking {
        val email = "$username@example.com"
        repo.sendMailCode(email).getOrThrow()
        // lastMailCode is read only after sendMailCode, because the server must first issue a code
        // for this address.
        repo.register(username, password, "Ad $username", track, 240, email, server.lastMailCode(email)).getOrThrow()
    }

    /** An account made on the server without signing this device in; returns its token. */
    protected fun accountOnServer(username: String, track: String = "SAY"): String {
        val email = "$username@example.com"
        // These calls go through sendRequest with an empty token, so the repository's saved token
        // and profile stay those of a guest.
        repo.sendRequest("POST", "/api/auth/send-code", JSONObject().put("email", email), "")
        val body = JSONObject().put("username", username).put("password", password).put("displayName", username)
            .put("track", track).put("dailyGoalMin", 240).put("email", email).put("mailCode", server.lastMailCode(email))
        return repo.sendRequest("POST", "/api/auth/register", body, "").getString("token")
    }

    protected fun signOut() {
        // As LogoutAction does
        repo.prefs.edit().putString("token", "").apply()
        // Clearing the profile as well as the token is what makes getUserProfile return null
        // afterwards.
        repo.saveProfile(null)
    }

    protected fun session(id: String, day: String = OdakyksRepository.todayKey(), sec: Long = 600) =
        StudySession(id = id, subject = "TYT Matematik", durationSec = sec, dayKey = day, timerTotalSec = sec)

    protected fun serverIds(path: String, key: String): List<String> {
        // Reads the array stored under key and keeps only each object's id, in the server's order.
        val arr = repo.sendAuthorized("GET", path).getJSONArray(key)
        return (0 until arr.length()).map { arr.getJSONObject(it).getString("id") }
    }
}

@RunWith(RobolectricTestRunner::class)
class RepositoryAccountTest : RepositoryTestBase() {
    @Test
    fun registerWithEmailCodeSignsIn() {
        val profile = register("ayse")

        assertEquals("ayse", profile.username)
        // For register to count as signed in, the returned profile must also be the cached one and
        // a token must be stored.
        assertEquals(profile, repo.getUserProfile())
        assertTrue(repo.getToken().isNotBlank())
    }

    @Test
    fun logIn() {
        val registered = register("ali")
        signOut()

        val profile = runBlocking { repo.loginWithPassword("ali", password) }.getOrThrow()

        assertEquals(registered.id, profile.id)
        assertTrue(repo.getToken().isNotBlank())
    }

    @Test
    fun wrongPasswordGivesTheServersError() {
        register("veli")
        signOut()

        val result = runBlocking { repo.loginWithPassword("veli", "yanlis1234") }

        // The exact Turkish message comes from the server, and no profile is cached after the
        // failed login.
        assertEquals("Kullanıcı adı veya şifre hatalı.", result.exceptionOrNull()?.message)
        assertNull(repo.getUserProfile())
    }

    @Test
    fun forgotAndResetPassword() {
        register("zeynep")
        signOut()

        // The reset code is requested and looked up by username, not by e-mail.
        runBlocking { repo.sendResetCode("zeynep") }.getOrThrow()
        val reset = runBlocking { repo.resetPassword("zeynep", server.lastMailCode("zeynep"), "yeniSifre99") }

        assertEquals("Şifren güncellendi!", reset.getOrThrow())
        assertTrue(runBlocking { repo.loginWithPassword("zeynep", "yeniSifre99") }.isSuccess)
    }

    @Test
    fun updateAndRefreshProfile() {
        register("mehmet")

        val updated = runBlocking { repo.updateProfile(" Mehmet Can ", "@mehmetcan", "EA") }.getOrThrow()
        // Expects the display name to be trimmed and the leading @ to be dropped from the
        // username.
        assertEquals(Triple("Mehmet Can", "mehmetcan", "EA"), Triple(updated.displayName, updated.username, updated.track))

        // Changed elsewhere, then read back
        repo.sendAuthorized("PUT", "/api/me", JSONObject().put("dailyGoalMin", 300))
        // refreshProfile must pull 300 from the server and store it, because the direct PUT did
        // not touch the local copy.
        val refreshed = runBlocking { repo.refreshProfile() }

        assertEquals(300, refreshed?.dailyGoalMin)
        assertEquals(300, repo.getDailyGoal())
        assertEquals("mehmetcan", repo.getUserProfile()?.username)
    }

    @Test
    fun dailyGoalWhileSignedInIsSent() {
        register("elif")

        runBlocking { repo.pushGoal(300) }

        // The goal is read straight from the server and nothing is left pending, so it was sent at
        // once and not queued.
        assertEquals(300, repo.sendAuthorized("GET", "/api/me").getJSONObject("user").getInt("dailyGoalMin"))
        assertEquals(0, repo.getPendingCount())
    }

    @Test
    fun dailyGoalAsGuestStaysPendingAndIsSentAtSignIn() {
        accountOnServer("deniz")

        // As a guest, the goal is kept locally and queued as one pending item.
        runBlocking { repo.pushGoal(360) }
        assertEquals(360, repo.getDailyGoal())
        assertEquals(1, repo.getPendingCount())

        // Signing in empties the queue: the server ends with 360 and nothing is pending.
        runBlocking { repo.loginWithPassword("deniz", password) }.getOrThrow()

        assertEquals(360, repo.sendAuthorized("GET", "/api/me").getJSONObject("user").getInt("dailyGoalMin"))
        assertEquals(0, repo.getPendingCount())
    }
}

@RunWith(RobolectricTestRunner::class)
class RepositorySyncTest : RepositoryTestBase() {
    @Test
    fun sessionsSavedOfflineAreUploadedAndMerged() {
        val me = register("burak")
        // Both sessions are queued under the signed-in user's id, which gives a pending count of
        // 2.
        runBlocking { SaveSessionsCoroutine(repo, me.id, listOf(session("s1"), session("s2", "2020-01-05"))).run() }
        assertEquals(2, repo.getPendingCount())
        // One more session reaches the server from another device
        repo.sendAuthorized("POST", "/api/sessions", JSONObject().put("clientId", "s3").put("subject", "TYT Fizik")
            .put("durationSec", 900).put("dayKey", "2020-01-06"))

        // syncPending returns how many items it sent, here the two queued sessions.
        assertEquals(2, runBlocking { repo.syncPending() })
        assertEquals(0, repo.getPendingCount())
        val merged = runBlocking { repo.syncSessions() }

        // Sorted newest day first: s1 is today, s3's day is the day after s2's, and s2 comes last.
        assertEquals(listOf("s1", "s3", "s2"), merged.map { it.id })
        assertEquals(merged, repo.getSessions())
    }

    @Test
    fun aSessionWaitingToBeSentAgainKeepsItsLocalCopy() {
        val me = register("umut")
        runBlocking {
            SaveSessionsCoroutine(repo, me.id, listOf(session("u1", sec = 600))).run()
            repo.syncPending()
            // The same session changed on the phone, waiting to be sent again
            SaveSessionsCoroutine(repo, me.id, listOf(session("u1", sec = 1200))).run()
        }

        // The merge keeps the unsent local value of 1200 over the server's 600 for the same id.
        val merged = runBlocking { repo.syncSessions() }

        assertEquals(listOf(1200L), merged.map { it.durationSec })
        assertEquals(merged, repo.getSessions())
    }

    @Test
    fun examSavedOfflineIsSentBySync() {
        register("cem")
        // Starting and then stopping a server gives a URL that nothing listens on, so the
        // repository built next cannot reach the API.
        val down = StubServer.start(0, null)
        System.setProperty("odakyks.api", down.url())
        down.stop()
        val offline = OdakyksRepository(context)

        val saved = runBlocking { offline.addExam("TYT", "GENEL", "Deneme 1", 165, listOf(Triple("Türkçe", 30, 8))) }
        // addExam still succeeds while offline. The first repository sees the queued exam because
        // both repositories are built on the same context.
        assertTrue(saved.isSuccess)
        assertEquals(1, repo.getPendingCount())

        assertEquals(1, runBlocking { repo.syncPending() })
        assertEquals(repo.getExams().map { it.getString("id") }, serverIds("/api/exams", "exams"))
        assertEquals(0, repo.getPendingCount())
    }

    @Test
    fun anOldStoreExamAlreadyOnTheServerIsMatchedByContentAndThenSettled() {
        register("oya")
        val exam = JSONObject().put("id", "old1").put("date", "2024-03-01").put("type", "TYT").put("title", "Eski deneme")
        repo.sendAuthorized("POST", "/api/exams", JSONObject(exam.toString()).put("id", "srv1"))
        // Kept in the old shared store by an earlier version of the app
        repo.prefs.edit().putString("local_exams", org.json.JSONArray().put(exam).toString()).remove("scoped_data_v1").commit()
        // Written with commit and with scoped_data_v1 removed, so the change is stored before this
        // repository reads the preferences.
        val migrated = OdakyksRepository(context)

        runBlocking { migrated.syncPending() }

        // Only srv1 remains, so old1 was matched by its content and not uploaded again, and no
        // legacy id is left waiting.
        assertEquals(listOf("srv1"), serverIds("/api/exams", "exams"))
        assertEquals(emptySet<String>(), migrated.getStringSet("legacy_exam_ids"))
    }

    @Test
    fun topicsAndPlannerAreSavedAndPulled() {
        register("selin")
        runBlocking {
            repo.saveKeys(setOf("tyt-mat-1", "tyt-fiz-2"))
            repo.savePlannerItems(listOf(PlannerItem("p1", 1, "16:00", "17:00", "TYT Fizik")))
        }
        // Saving pushes at once: the server holds both topic keys and the planner item.
        assertEquals(setOf("tyt-mat-1", "tyt-fiz-2"), repo.sendAuthorized("GET", "/api/topics").getJSONObject("completed").keys().asSequence().toSet())
        assertEquals(listOf("p1"), serverIds("/api/planner", "items"))

        // Changed on another device
        repo.sendAuthorized("PUT", "/api/topics", JSONObject().put("completed", JSONObject().put("ayt-kim-3", true)))
        repo.sendAuthorized("PUT", "/api/planner", JSONObject().put("items", org.json.JSONArray()
            .put(JSONObject().put("id", "p2").put("day", 3).put("start", "09:00").put("end", "10:00").put("subject", "AYT Kimya"))))

        // Fetches return the server's state, so the local keys are replaced by ayt-kim-3 rather
        // than merged with it, and nothing is queued.
        assertEquals(setOf("ayt-kim-3"), runBlocking { repo.fetchTopics() })
        assertEquals(listOf(PlannerItem("p2", 3, "09:00", "10:00", "AYT Kimya")), runBlocking { repo.fetchPlanner() })
        assertEquals(0, repo.getPendingCount())
    }

    @Test
    fun guestDataIsMergedIntoTheAccountAtSignIn() {
        runBlocking {
            SaveSessionsCoroutine(repo, "guest", listOf(session("g1"))).run()
            repo.addExam("TYT", "GENEL", "Misafir denemesi", 165, listOf(Triple("Fen", 10, 2))).getOrThrow()
            repo.saveKeys(setOf("tyt-geo-1"))
            repo.savePlannerItems(listOf(PlannerItem("gp", 2, "18:00", "19:00", "TYT Tarih")))
        }
        // One pending item for each kind of guest data: session, exam, topics and planner.
        assertEquals(4, repo.getPendingCount())
        val token = accountOnServer("kaan")
        // The account already has tyt-bio-1 before this device signs in.
        repo.sendRequest("PUT", "/api/topics", JSONObject().put("completed", JSONObject().put("tyt-bio-1", true)), token)

        runBlocking { repo.loginWithPassword("kaan", password) }.getOrThrow()

        assertEquals(0, repo.getPendingCount())
        assertEquals(listOf("g1"), serverIds("/api/sessions?all=1", "sessions"))
        assertEquals(repo.getExams().map { it.getString("id") }, serverIds("/api/exams", "exams"))
        assertEquals(setOf("tyt-geo-1", "tyt-bio-1"), repo.sendAuthorized("GET", "/api/topics").getJSONObject("completed").keys().asSequence().toSet())
        assertEquals(listOf("gp"), serverIds("/api/planner", "items"))
        // Topics are merged both ways: the server gains tyt-geo-1 and the local set gains
        // tyt-bio-1.
        assertEquals(setOf("tyt-geo-1", "tyt-bio-1"), repo.getTopics())
    }

    @Test
    fun leaderboardByPeriodAndTrack() {
        val today = LocalDate.parse(OdakyksRepository.todayKey())
        val monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        // Picks a different day in the same Monday-based week: Monday itself, or Tuesday when
        // today is Monday.
        val otherDayThisWeek = if (today == monday) today.plusDays(1) else monday
        val other = accountOnServer("efe", track = "EA")
        repo.sendRequest("POST", "/api/sessions", JSONObject().put("clientId", "e1").put("durationSec", 2000)
            .put("dayKey", today.toString()), other)
        val me = register("irem")
        runBlocking {
            SaveSessionsCoroutine(repo, me.id, listOf(session("i1", sec = 600), session("i2", otherDayThisWeek.toString(), 900))).run()
            repo.syncPending()
        }

        val daily = runBlocking { repo.getLeaderboard("daily", "") }
        val weeklySay = runBlocking { repo.getLeaderboard("weekly", "SAY") }

        // The daily board counts only today: efe's 2000 beats irem's 600 from i1, and an empty
        // track includes both tracks.
        assertEquals(listOf("efe" to 2000L, "irem" to 600L), daily.items.map { it.username to it.totalSec })
        assertEquals(2, daily.myRank)
        // The weekly SAY board leaves out efe and adds irem's 600 and 900 into 1500.
        assertEquals(listOf("irem" to 1500L), weeklySay.items.map { it.username to it.totalSec })
        assertEquals(1, weeklySay.myRank)
    }

    @Test
    fun activeAnnouncementUntilDismissed() {
        assertEquals(Triple("a1", "Deneme haftası", "Cumartesi deneme var."), runBlocking { repo.getAnnouncement() })

        repo.prefs.edit().putString("dismissed_ann_ids", "a1").apply()

        assertNull(runBlocking { repo.getAnnouncement() })
    }
}
