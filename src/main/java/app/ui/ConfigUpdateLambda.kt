package app.ui

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import com.dorreno.odakyks.service.StudyTimerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The config action is sent before the sync coroutine is launched; the sync then runs in scope.
 */
fun ConfigUpdateLambda(
    context: Context,
    scope: CoroutineScope,
    pagerState: PagerState
): (String) -> Unit = { subject ->
    StudyTimerService.sendAction(context, "com.example.odakyks.ACTION_UPDATE_CONFIG") { it.putExtra("subject", subject) }
    scope.launch(block = ScrollToFirstPageCoroutine(pagerState))
}
