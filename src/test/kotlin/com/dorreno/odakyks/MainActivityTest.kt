/*
 * Checks MainActivity's first screen and its login paths against a fresh StubServer for each test.
 * Accounts are registered straight through the repository, outside the UI, so the device stays
 * signed out and logIn has to go through the account screen as a user would.
 */
package com.dorreno.odakyks

import app.sync.OdakyksRepository
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var app: AppUi

    @Before
    fun launch() {
        app = AppUi.launch()
    }

    @After
    fun close() = app.close()

    /** An account made on the stand-in server, as another device would; this one stays signed out. */
    private fun accountOnServer(username: String, displayName: String) {
        val repo = OdakyksRepository(app.activity)
        val email = "$username@example.com"
        // The mail code this request makes the server hold is read back through lastMailCode for
        // the register call.
        repo.sendRequest("POST", "/api/auth/send-code", JSONObject().put("email", email), "")
        repo.sendRequest(
            "POST", "/api/auth/register",
            JSONObject().put("username", username).put("password", "sifre1234").put("displayName", displayName)
                .put("track", "SAY").put("dailyGoalMin", 240).put("email", email).put("mailCode", app.server.lastMailCode(email)),
            "",
        )
    }

    private fun logIn(username: String, password: String) {
        app.click("Giriş Yap / Kayıt Ol")
        app.type("Kullanıcı Adı", username)
        app.type("Şifre", password)
        // Several nodes read Giriş Yap; last takes the final one in tree order.
        app.click("Giriş Yap", last = true)
    }

    @Test
    fun firstStartShowsTheLoginScreen() {
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("OdakYKS", "Giriş Yap / Kayıt Ol", "Misafir Olarak Devam Et →")))
    }

    @Test
    fun continueOfflineReachesTheTimerPage() {
        app.click("Misafir Olarak Devam Et →")
        // The timer card with its save button, and the bar whose first tab is the timer.
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("Bitir & Kaydet", "Sayaç")))
        // The guest button is gone once offline use is chosen.
        assertTrue(app.texts().toString(), "Misafir Olarak Devam Et →" !in app.texts())
    }

    @Test
    fun logInThroughTheAccountScreenShowsTheUsersName() {
        accountOnServer("ayse", "Ayşe Demir")
        logIn("ayse", "sifre1234")
        // The login answers asynchronously; Başlat appears once the timer page is shown.
        assertTrue(app.texts().toString(), app.waitUntil { "Başlat" in app.texts() })
        // The account button sits right after the theme chip in the top bar.
        app.clickAfter("Tema")
        assertTrue(app.texts().toString(), app.waitUntil { "Ayşe Demir" in app.texts() })
    }

    @Test
    fun aFailingLogInShowsTheServersError() {
        accountOnServer("ayse", "Ayşe Demir")
        logIn("ayse", "yanlis1234")
        // A wrong password keeps the user on the login screen with the server's message.
        assertTrue(app.texts().toString(), app.waitUntil { "Kullanıcı adı veya şifre hatalı." in app.texts() })
        assertTrue("Misafir Devam Et" in app.texts())
    }
}
