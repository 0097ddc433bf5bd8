package app.ui.stats

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import app.sync.OdakyksRepository
import app.ui.AppThemeDef
import app.ui.StatsPage
import app.ui.timer.UiTree
import com.dorreno.odakyks.domain.StudySession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class StatsPageTest {
    @Test
    fun weekWithSessionsOnThreeDaysShowsDailyTotalsAndTytAytSplit() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val repository = OdakyksRepository(activity)
        val monday = LocalDate.now(ZoneId.of("Europe/Istanbul")).with(DayOfWeek.MONDAY)
        repository.saveSessions(
            listOf(
                StudySession("a", "TYT Matematik", durationSec = 3600, dayKey = monday.toString()),
                StudySession("b", "AYT Fizik", durationSec = 2400, dayKey = monday.plusDays(1).toString()),
                StudySession("c", "TYT Türkçe", durationSec = 1800, dayKey = monday.plusDays(3).toString()),
                // Last week's session is not part of this week.
                StudySession("d", "AYT Kimya", durationSec = 7200, dayKey = monday.minusDays(2).toString()),
            )
        )
        val theme = AppThemeDef("t", "T", Color.Black, Color.DarkGray, Color.Green, Color.Cyan, Color.Black, false)
        activity.setContent {
            StatsPage(repository.loadSessions(), repository.loadSchedule(), 120, "SAY", theme, Color.White, Color.Gray, Color.Gray)
        }
        val texts = UiTree(activity).texts()

        // The chart: each day's total above its bar, Monday to Sunday; empty days have no label.
        val chart = texts.subList(texts.indexOf("Hedef: 2 sa/gün") + 1, texts.indexOf("Haftalık Ders Tablosu"))
        assertEquals(
            listOf("1s0d", "Pzt", "40d", "Sal", "", "Çar", "30d", "Per", "", "Cum", "", "Cmt", "", "Paz"),
            chart,
        )
        // 5400 s TYT and 2400 s AYT out of 7800 s.
        assertTrue(texts.toString(), "TYT %69 (1s 30dk)" in texts)
        assertTrue(texts.toString(), "AYT %30 (40dk)" in texts)
        // Not studied this week for SAY: AYT Kimya was studied last week only.
        assertTrue(texts.toString(), "AYT Kimya" in texts)
        assertTrue(texts.toString(), "TYT Matematik" in texts)
    }
}
