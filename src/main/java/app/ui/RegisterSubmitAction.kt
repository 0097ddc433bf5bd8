package app.ui

import androidx.compose.runtime.MutableState
import com.dorreno.odakyks.domain.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RegisterSubmitAction(
    private val callback: CoroutineScope,
    private val active: MutableState<String?>,
    private val messageState: MutableState<String?>,
    private val state: MutableState<String>,
    private val overrideColor: MutableState<String>,
    private val field: MutableState<Boolean>,
    private val cacheInfo: suspend (String, String, String) -> Result<UserProfile>,
    private val key: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Both are cleared before validation, so a new attempt never shows the previous error or a
        // stale value.
        active.value = null
        messageState.value = null
        val ensuredName = state.value.trim().toString()
        // Only the text before the first '@' counts. "ab@mail" gives "ab", which fails the
        // 3-character check.
        val ensuredId = overrideColor.value.trim().substringBefore("@")

        when {
            // Checks run in order, so an empty name reports only the name message.
            ensuredName.isEmpty() -> messageState.value = "Görünen ad boş olamaz."
            ensuredId.length < 3 -> messageState.value = "Kullanıcı adı en az 3 karakter olmalı."
            else -> {
                // Set before the task is launched; the same state object is handed to
                // ProfileUpdateTask.
                field.value = true
                callback.launch { ProfileUpdateTask(
                    cacheInfo,
                    ensuredName,
                    ensuredId,
                    key,
                    field,
                    active,
                    messageState,
                ).invoke() }
            }
        }
    }
}
