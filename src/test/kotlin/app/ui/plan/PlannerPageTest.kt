/*
 * Builds a two-lesson week in the planner as a guest and follows it through the week table, the
 * CSV export and the daily view. After each step the planner entries are read back from the app's
 * stored state through a repository on the same activity. The test waits wherever the store is
 * written after a tap.
 */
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
        val repo = OdakyksRepository(app.activity)
        app.click("Misafir Olarak Devam Et →")
        app.waitFor { app.shows("Plan") }
        app.click("Plan", last = true)
        // Monday, start moved to 10:00 on the time sheet's wheel, a subject and a note.
        app.click("Pzt")
        app.click("Başlangıç")
        app.click("▲")
        app.click("Kaydet")
        app.click("Ders Seç")
        app.click("Paragraf")
        app.type("Not", "Yeni kaynak")
        app.click("Ekle")
        // Tuesday, another subject, the next free slot.
        app.click("Sal")
        // The subject button still shows the last choice, so it is tapped by that label to open
        // the list again.
        app.click("Paragraf")
        app.click("Problem")
        app.click("Ekle")
        app.waitFor { repo.getPlanner().size == 2 }
        // Days are numbered from 0 for Monday, and the second lesson starts at 11:15, after the
        // first one ends at 11:00.
        assertEquals(listOf(0 to "10:00", 1 to "11:15"), repo.getPlanner().map { it.day to it.start })

        // In the week table: tapping Monday's card marks it done, Tuesday's ✕ deletes it.
        app.click("Paragraf")
        // n = 1 picks the second ✕, the one on Tuesday's card.
        app.click("✕", n = 1)
        app.waitFor { repo.getPlanner().size == 1 && repo.getPlanner()[0].done }
        assertEquals("Paragraf", repo.getPlanner()[0].subject)

        app.click("Excel")
        // The export is written to the cache directory with semicolons between the fields.
        val csv = File(app.activity.cacheDir, "OdakYKS_DersProgrami.csv").readText()
        assertTrue(csv, csv.contains("Pazartesi;10:00;11:00;Paragraf;Yeni kaynak;Tamamlandı"))
        assertTrue(csv, !csv.contains("Problem"))
        // The file is then offered through a chooser.
        val chooser = shadowOf(app.activity).nextStartedActivity
        assertEquals("android.intent.action.CHOOSER", chooser.action)

        // The daily view lists the chosen day's lessons; starting one hands its subject to the timer.
        app.click("Günlük")
        app.click("Pzt")
        assertTrue(app.texts().toString(), app.shows("Pazartesi (1)"))
        app.click("▶ Başlat")
        // Drains every started service in order and keeps the last config update among them.
        val sent = generateSequence { shadowOf(app.activity).nextStartedService }.toList()
            .last { it.action.orEmpty().endsWith("ACTION_UPDATE_CONFIG") }
        assertEquals("Paragraf", sent.getStringExtra("subject"))
    }
}
