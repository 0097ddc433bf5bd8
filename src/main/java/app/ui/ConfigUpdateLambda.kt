package app.ui

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import com.dorreno.odakyks.service.StudyTimerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The config action is sent before the scroll coroutine is launched; the scroll then runs in scope.
 */
fun ConfigUpdateLambda(
    context: Context,
    scope: CoroutineScope,
    pagerState: PagerState
): (String) -> Unit = { subject ->
    StudyTimerService.sendAction(context, "com.dorreno.odakyks.ACTION_UPDATE_CONFIG") { it.putExtra("subject", subject) }
    scope.launch(block = ScrollToFirstPageCoroutine(pagerState))
}
