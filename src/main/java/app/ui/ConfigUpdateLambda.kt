package app.ui

import android.content.Context
import com.dorreno.odakyks.service.StudyTimerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The config action is sent before the sync coroutine is launched; the sync then runs in scope.
 */
fun ConfigUpdateLambda(
    context: Context,
    scope: CoroutineScope,
    repository: ScheduleRepository
): (String) -> Unit = { sub ->
    val companion = StudyTimerService.Companion
    val configBuilder = ConfigBuilder(sub, 4)
    companion.sendAction(context, "com.example.odakyks.ACTION_UPDATE_CONFIG", configBuilder)
    val syncCoroutine = SyncCoroutine(repository, null)
    scope.launch(block = syncCoroutine)
}
