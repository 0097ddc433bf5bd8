/*
 * Seeds sessions around this week's Monday, opens the analysis tab as a guest, and checks three
 * things: the daily bar labels, the TYT and AYT split, and the list of subjects not studied this
 * week. Monday is taken from today's date in the Europe/Istanbul zone, and every day key is
 * derived from it.
 */
package app.ui.stats

import org.robolectric.RuntimeEnvironment
import app.sync.OdakyksRepository
import com.dorreno.odakyks.AppUi
import com.dorreno.odakyks.domain.StudySession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class StatsPageTest {
    private var app: AppUi? = null

    @After
    fun close() {
        app?.close()
    }

    @Test
    fun weekWithSessionsOnThreeDaysShowsDailyTotalsAndTytAytSplit() {
        // with(DayOfWeek.MONDAY) moves to the Monday of the current ISO week, so on a Sunday it
        // gives the Monday six days before.
        val monday = LocalDate.now(ZoneId.of("Europe/Istanbul")).with(DayOfWeek.MONDAY)
        OdakyksRepository(RuntimeEnvironment.getApplication()).saveSessions(
            listOf(
                StudySession("a", "TYT Matematik", durationSec = 3600, dayKey = monday.toString()),
                StudySession("b", "AYT Fizik", durationSec = 2400, dayKey = monday.plusDays(1).toString()),
                StudySession("c", "TYT Türkçe", durationSec = 1800, dayKey = monday.plusDays(3).toString()),
                // Last week's session is not part of this week.
                StudySession("d", "AYT Kimya", durationSec = 7200, dayKey = monday.minusDays(2).toString()),
            )
        )
        val app = AppUi.launch().also { app = it }
        app.click("Misafir Olarak Devam Et →")
        app.click("Analiz")
        assertTrue(app.texts().toString(), app.waitUntil { "TYT / AYT Dağılımı" in app.texts() })
        val texts = app.texts()

        // The chart: each day's total above its bar, Monday to Sunday; empty days have no label.
        val chart = texts.subList(texts.indexOf("Günlük Tempo Grafiği") + 2, texts.indexOf("Haftalık Ders Tablosu"))
        // 3600 s shows as 1s0d, 2400 s as 40d and 1800 s as 30d, while Wednesday and the days
        // after Thursday are empty.
        assertEquals(
            listOf("1s0d", "Pzt", "40d", "Sal", "", "Çar", "30d", "Per", "", "Cum", "", "Cmt", "", "Paz"),
            chart,
        )
        // 5400 s TYT and 2400 s AYT out of 7800 s.
        assertTrue(texts.toString(), "TYT %69 (1s 30dk)" in texts)
        // 2400 of 7800 seconds is 30.8 percent, shown as 30, so percentages are cut down rather
        // than rounded; the 5400 s of TYT make 69.2 percent.
        assertTrue(texts.toString(), "AYT %30 (40dk)" in texts)
        // Not studied this week for SAY: AYT Kimya was studied last week only.
        assertTrue(texts.toString(), "AYT Kimya" in texts.subList(texts.indexOf("Bu Hafta Yapılmayanlar"), texts.size))
    }
}
