package com.dorreno.odakyks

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

    @Test
    fun firstStartShowsTheLoginScreen() {
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("OdakYKS", "Giriş Yap / Kayıt Ol", "Misafir Olarak Devam Et →")))
    }

    @Test
    fun continueOfflineReachesTheTimerPage() {
        app.click("Misafir Olarak Devam Et →")
        assertTrue(app.texts().toString(), app.texts().contains("Sayaç"))
        assertTrue(app.texts().toString(), app.texts().none { it == "Misafir Olarak Devam Et →" })
    }
}
