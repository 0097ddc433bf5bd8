package app.ui.plan

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import app.sync.RepositoryTestBase
import app.ui.PlannerPage
import app.ui.addPlannerItemAction
import app.ui.removePlannerItemAction
import app.ui.togglePlannerItemDoneAction
import com.dorreno.odakyks.domain.PlannerItem
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class PlannerPageTest : RepositoryTestBase() {
    @Test
    fun addTwoLessonsMarkOneDoneDeleteTheOtherAndExportCsv() {
        val items = mutableStateOf<List<PlannerItem>>(emptyList())
        var started: String? = null
        val screen = ComposeScreen {
            val scope = rememberCoroutineScope()
            PlannerPage(
                items.value, ComposeScreen.theme, Color.Black, Color.Gray, Color.LightGray,
                addPlannerItemAction(scope, items, repo), togglePlannerItemDoneAction(scope, items, repo),
                removePlannerItemAction(scope, items, repo), { started = it }
            )
        }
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
        assertEquals(listOf(0 to "10:00", 1 to "11:15"), items.value.map { it.day to it.start })

        // In the week table: tapping Monday's card marks it done, Tuesday's ✕ deletes it.
        screen.click("Paragraf")
        screen.click("✕", 1)
        assertEquals(1, items.value.size)
        assertTrue(items.value[0].done)
        screen.click("✓ Tamamlandı")
        assertEquals("Paragraf", started)
        screen.waitUntil { repo.getPlanner() == items.value }

        screen.click("Excel")
        val csv = File(screen.activity.cacheDir, "OdakYKS_DersProgrami.csv").readText()
        assertTrue(csv, csv.contains("Pazartesi;10:00;11:00;Paragraf;Yeni kaynak;Tamamlandı"))
        assertTrue(csv, !csv.contains("Problem"))
        val chooser = shadowOf(screen.activity).nextStartedActivity
        assertEquals("android.intent.action.CHOOSER", chooser.action)
    }
}
