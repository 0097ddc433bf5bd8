/*
 * Checks the exams tab end to end: entering an exam in the form, the comparison with the previous
 * exam, deleting an exam, and importing results read from a web view. Tests that use the whole app
 * start it with AppUi.launch and then sign in or continue as a guest. The import tests show only
 * ExamPage and play the web view's side by hand, calling onPageFinished and answering each
 * evaluated script through its callback. Each started app is kept in launched, so the @After step
 * can wait for the app's sync to finish and then close it. The server, repository and password
 * come from RepositoryTestBase.
 */
package app.ui.exams

import android.webkit.WebView
import androidx.compose.runtime.mutableStateOf
import app.sync.ExamConverter
import app.sync.OdakyksRepository
import com.dorreno.odakyks.AppUi
import org.junit.After
import app.sync.RepositoryTestBase
import app.ui.ExamResultsLoader
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class ExamsPageTest : RepositoryTestBase() {
    /**
     * One TYT exam with a fixed Türkçe part and a Matematik part of mat correct answers and no
     * wrong ones; mat 22 gives 52 correct and a net of 48.0, and mat 10 a net of 36.0.
     */
    private fun exam(id: String, date: String, mat: Int) = JSONObject().put("id", id).put("type", "TYT").put("track", "GENEL")
        .put("title", id).put("date", date).put("correct", 30 + mat).put("wrong", 8).put("net", 28.0 + mat - 2)
        .put("details", JSONArray().put(JSONObject().put("name", "Türkçe").put("correct", 30).put("wrong", 8).put("net", 28.0))
            .put(JSONObject().put("name", "Matematik").put("correct", mat).put("wrong", 0).put("net", mat.toDouble())))

    /** The launched app, signed in through the login form as a user made on the stand-in server. */
    /** Shows the exam page, starts the import and brings the loader to the signed-in results page's list script. */
    private fun openImport(): Pair<AppUi, WebView> {
        // The page starts from the exams already stored on the phone.
        val exams = mutableStateOf(repo.getExams())
        val loaderState = mutableStateOf<ExamResultsLoader?>(null)
        // Only the exam page is shown, not the whole app; the click below is what creates the
        // loader and fills loaderState.
        val app = AppUi.show { ExamPage(repo, exams, loaderState) }.also { launched = it }
        app.click("Okulizyon'dan denemeleri al")
        val loader = loaderState.value!!
        val web = shadowOf(loader.webView)
        // Reports the signed-in results page as loaded, which makes the loader run its list
        // script.
        web.webViewClient.onPageFinished(loader.webView, "https://okulizyon.com/app2/ogrenci/?pg=sinavsonuclari")
        // Once a callback is pending, the list script has been evaluated and the test can answer
        // it.
        app.waitFor { web.lastEvaluatedJavascriptCallback != null }
        return app to loader.webView
    }

    private fun launchSignedIn(): AppUi {
        // The app started next has its own server, reached as app.server, so the base class's one
        // is stopped first.
        server.stop()
        val app = AppUi.launch().also { launched = it }
        repo = OdakyksRepository(app.activity)
        val email = "denemeci@example.com"
        // Raw requests with an empty token make the account without signing the app in, so the
        // login form below does that.
        repo.sendRequest("POST", "/api/auth/send-code", JSONObject().put("email", email), "")
        repo.sendRequest("POST", "/api/auth/register", JSONObject().put("username", "denemeci").put("password", password)
            .put("displayName", "Denemeci").put("track", "SAY").put("dailyGoalMin", 240).put("email", email)
            .put("mailCode", app.server.lastMailCode(email)), "")
        app.click("Giriş Yap / Kayıt Ol")
        app.waitFor { app.shows("Kullanıcı Adı") }
        app.type("Kullanıcı Adı", "denemeci")
        app.type("Şifre", password)
        app.click("Giriş Yap", last = true)
        // Waits for the tab label and for the stored profile, so later authorized requests have a
        // token.
        app.waitFor { app.shows("Deneme") && repo.getUserProfile() != null }
        return app
    }

    private var launched: AppUi? = null

    @After
    fun closeApp() {
        // The app's own sync ends before the server goes.
        launched?.let { app ->
            app.waitFor(20_000) { !OdakyksRepository.syncMutex.isLocked }
            app.close()
        }
    }

    @Test
    fun examEnteredInTheFormIsSavedAndListedWithItsNets() {
        val app = launchSignedIn()
        app.click("Deneme", last = true)
        app.type("Deneme adı", "Deneme 1")
        app.type("Yanlış", "8")
        app.type("Doğru", "50")
        // Türkçe has 40 questions: with 8 wrong, at most 32 can be correct.
        assertTrue("32" in app.fields())
        // Matematik is now the second empty pair (Sosyal the first).
        app.type("Doğru", "25", n = 1)
        app.type("Yanlış", "4", n = 1)
        app.click("Denemeyi Kaydet")
        app.waitFor { app.shows("Deneme kaydedildi.") }
        app.click("Formu kapat")
        app.waitFor { app.shows("TYT · Deneme 1") }
        // Totals are 32 + 25 = 57 correct and 8 + 4 = 12 wrong, and the nets 32 - 8/4 = 30 and 25
        // - 4/4 = 24 make 54.00.
        assertTrue(app.texts().toString(), app.shows("57D / 12Y") && app.shows("54.00 Net"))
        // The save reaches the server later than the list, so the count is polled.
        app.waitFor { repo.sendAuthorized("GET", "/api/exams").getJSONArray("exams").length() == 1 }
        val saved = repo.sendAuthorized("GET", "/api/exams").getJSONArray("exams").getJSONObject(0)
        assertEquals(54.0, saved.getDouble("net"), 0.001)
    }

    @Test
    fun analysisShowsTheDifferenceFromThePreviousExam() {
        // With the base server stopped, both exams exist only on the phone and the app is used as
        // a guest.
        server.stop()
        repo.saveExam(exam("Eski deneme", "2026-01-10", 10))
        repo.saveExam(exam("Son deneme", "2026-02-01", 22))
        val app = AppUi.launch().also { launched = it }
        app.click("Misafir Olarak Devam Et →")
        app.waitFor { app.shows("Deneme") }
        app.click("Deneme", last = true)
        app.click("TYT · Son deneme")
        assertTrue(app.texts().toString(), app.shows("Deneme analizi"))
        // The newer exam's net is 48.0 and the older one's is 36.0, so the difference is +12.00,
        // shown with the older exam's date.
        assertTrue(app.texts().toString(), app.shows("↑ +12.00 net · önceki 2026-01-10 denemesine göre"))
    }

    @Test
    fun aDeletedExamLeavesTheListAndTheServer() {
        server.stop()
        // The setup block runs before the app shows, so the exam is on the phone and on the server
        // when the list first appears.
        val app = AppUi.launch { appServer ->
            repo = OdakyksRepository(context)
            runBlocking {
                repo.sendMailCode("silici@example.com")
                repo.register("silici", password, "Silici", "SAY", 240, "silici@example.com", appServer.lastMailCode("silici@example.com"))
            }.getOrThrow()
            repo.saveExam(exam("Son deneme", "2026-02-01", 22))
            repo.sendAuthorized("POST", "/api/exams", exam("Son deneme", "2026-02-01", 22))
        }.also { launched = it }
        app.click("Deneme", last = true)
        app.click("TYT · Son deneme")
        app.click("Denemeyi Sil")
        // Tapping Denemeyi Sil asks for a confirmation, and dialog = true looks for Sil inside
        // that dialog.
        app.click("Sil", dialog = true)
        app.waitFor { !app.shows("TYT · Son deneme") }
        // Deleting removes the exam from both stores.
        assertEquals(0, repo.getExams().size)
        assertEquals(0, repo.sendAuthorized("GET", "/api/exams").getJSONArray("exams").length())
    }

    @Test
    fun importOfTwoExamsOneAlreadyStoredAddsOneAndSkipsOne() {
        // The import's progress bar runs until the import ends: frames only as the clock moves.
        AppUi.pauseFrames()
        register("aktarici")
        // The detail page's table has one row per section plus a total row, and decimal nets use a
        // comma.
        val rows = JSONArray(listOf(
            JSONArray(listOf("Türkçe", "40", "30", "4", "6", "29")),
            JSONArray(listOf("Sosyal Bilimler", "20", "10", "2", "8", "9,5")),
            JSONArray(listOf("Temel Matematik", "40", "25", "4", "11", "24")),
            JSONArray(listOf("Fen Bilimleri", "20", "15", "2", "3", "14,5")),
            JSONArray(listOf("Toplam", "120", "80", "12", "28", "77")),
        ))
        val detail = JSONObject().put("rows", rows).put("averages", JSONArray()).put("rankings", JSONArray()).put("partial", false)
        fun meta(title: String, date: String, id: Int) = JSONObject().put("title", title).put("date", date).put("correct", 80)
            .put("wrong", 12).put("net", 77.0).put("url", "https://okulizyon.com/app2/ogrenci/?pg=sinavdetay&id=$id")
        val stored = meta("TYT Deneme 3", "2026-03-01", 3)
        val fresh = meta("TYT Deneme 4", "2026-03-15", 4)
        // Imported before: kept on the phone and on the server.
        val before = ExamConverter.convertExam(stored, detail)
        repo.saveExam(before)
        repo.sendAuthorized("POST", "/api/exams", before)
        // The signed-in results page, then what the list script returns.
        val (app, view) = openImport()
        val web = shadowOf(view)
        // The callback receives the script's value as JSON, so the object's text is sent as a
        // quoted JSON string.
        web.lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote(JSONObject().put("records", JSONArray().put(stored).put(fresh)).toString()))
        // Only the new exam's page is opened and read.
        app.waitFor { web.lastLoadedUrl.endsWith("id=4") }
        web.webViewClient.onPageFinished(view, web.lastLoadedUrl)
        // A script that queries th,td cells is the detail reader, evaluated after the page
        // finished.
        app.waitFor { web.lastEvaluatedJavascript.contains("th,td") }
        web.lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote(detail.toString()))

        // Counts of new, updated and already current exams: the fresh one is new and the stored
        // one is unchanged.
        app.waitFor { app.shows("1 yeni · 0 güncellendi · 1 zaten güncel") }
        assertEquals(2, repo.getExams().size)
        assertTrue(app.texts().toString(), app.shows("TYT · TYT Deneme 4"))
        val onServer = repo.sendAuthorized("GET", "/api/exams").getJSONArray("exams")
        // The server keeps both titles, compared after sorting because their order is not checked.
        assertEquals(listOf("TYT Deneme 3", "TYT Deneme 4"), (0 until onServer.length()).map { onServer.getJSONObject(it).getString("title") }.sorted())
    }

    @Test
    fun anExamPageTheScriptCannotReadIsReportedAndNothingIsAdded() {
        AppUi.pauseFrames()
        register("aktarici2")
        val (app, view) = openImport()
        val web = shadowOf(view)
        val record = JSONObject().put("title", "TYT Deneme 5").put("date", "2026-04-01").put("correct", 80).put("wrong", 12)
            .put("net", 77.0).put("url", "https://okulizyon.com/app2/ogrenci/?pg=sinavdetay&id=5")
        web.lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote(JSONObject().put("records", JSONArray().put(record)).toString()))
        app.waitFor { web.lastLoadedUrl.endsWith("id=5") }
        web.webViewClient.onPageFinished(view, web.lastLoadedUrl)
        app.waitFor { web.lastEvaluatedJavascript.contains("th,td") }
        // What the detail script answers when the page has no result table.
        web.lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote("""{"error":"Sonuç tablosu bulunamadı."}"""))

        // The unread page is named with its title and the error text, and all the counts stay
        // zero.
        app.waitFor { app.shows("1 sonuç okunamadı: TYT Deneme 5: Sonuç tablosu bulunamadı.") }
        assertTrue(app.texts().toString(), app.shows("0 yeni · 0 güncellendi · 0 zaten güncel"))
        assertEquals(0, repo.getExams().size)
    }
}
