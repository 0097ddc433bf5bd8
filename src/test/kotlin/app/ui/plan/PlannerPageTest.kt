package app.ui.plan

import app.sync.OdakyksRepository
import com.dorreno.odakyks.AppUi
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class PlannerPageTest {
    private lateinit var app: AppUi

    @Before
    fun launch() {
        app = AppUi.launch()
    }

    @After
    fun close() = app.close()

    @Test
    fun addTwoLessonsMarkOneDoneDeleteTheOtherAndExportCsv() {
        val screen = ComposeScreen(app.activity)
        val repo = OdakyksRepository(app.activity)
        screen.click("Misafir Olarak Devam Et →")
        screen.waitUntil { screen.has("Plan") }
        screen.clickLast("Plan")
        // Monday, start moved to 10:00 on the time sheet's wheel, a subject and a note.
        screen.click("Pzt")
        screen.click("Başlangıç")
        screen.click("▲", 0)
        screen.click("Kaydet")
        screen.click("Ders Seç")
        screen.click("Paragraf")
        screen.type(screen.fields().first { f -> screen.subtree(f).any { screen.textOf(it) == "Not" } }, "Yeni kaynak")
        screen.click("Ekle")
        // Tuesday, another subject, the next free slot.
        screen.click("Sal")
        screen.click("Paragraf")
        screen.click("Problem")
        screen.click("Ekle")
        screen.waitUntil { repo.getPlanner().size == 2 }
        assertEquals(listOf(0 to "10:00", 1 to "11:15"), repo.getPlanner().map { it.day to it.start })

        // In the week table: tapping Monday's card marks it done, Tuesday's ✕ deletes it.
        screen.click("Paragraf")
        screen.click("✕", 1)
        screen.waitUntil { repo.getPlanner().size == 1 && repo.getPlanner()[0].done }
        assertEquals("Paragraf", repo.getPlanner()[0].subject)

        screen.click("Excel")
        val csv = File(screen.activity.cacheDir, "OdakYKS_DersProgrami.csv").readText()
        assertTrue(csv, csv.contains("Pazartesi;10:00;11:00;Paragraf;Yeni kaynak;Tamamlandı"))
        assertTrue(csv, !csv.contains("Problem"))
        val chooser = shadowOf(screen.activity).nextStartedActivity
        assertEquals("android.intent.action.CHOOSER", chooser.action)

        // The daily view lists the chosen day's lessons; starting one hands its subject to the timer.
        screen.click("Günlük")
        screen.click("Pzt")
        assertTrue(screen.texts().toString(), screen.has("Pazartesi (1)"))
        screen.click("▶ Başlat")
        val sent = generateSequence { shadowOf(app.activity).nextStartedService }.toList()
            .last { it.action.orEmpty().endsWith("ACTION_UPDATE_CONFIG") }
        assertEquals("Paragraf", sent.getStringExtra("subject"))
    }
}
