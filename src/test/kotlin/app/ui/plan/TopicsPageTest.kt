package app.ui.plan

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import app.sync.RepositoryTestBase
import app.ui.TopicsPage
import app.ui.toggleKeyAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class TopicsPageTest : RepositoryTestBase() {
    @Test
    fun topicMarkedDoneIsCountedAndSavedToTheServer() {
        register("konucu")
        val keys = mutableStateOf<Set<String>>(emptySet())
        val screen = ComposeScreen {
            val scope = rememberCoroutineScope()
            TopicsPage(keys.value, ComposeScreen.theme, Color.Black, Color.Gray, Color.LightGray, toggleKeyAction(scope, keys, repo))
        }
        screen.click("Türkçe")
        screen.click("Paragraf")
        assertEquals(setOf("tyt-turkce:2"), keys.value)
        assertTrue(screen.texts().toString(), screen.has("1 / 8 konu tamamlandı") && screen.has("1 / 60 konu") && screen.has("%1"))
        screen.waitUntil {
            repo.sendAuthorized("GET", "/api/topics").optJSONObject("completed")?.optBoolean("tyt-turkce:2") == true
        }
        assertEquals(setOf("tyt-turkce:2"), repo.getTopics())
    }
}
