package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import com.dorreno.odakyks.domain.UserProfile
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Holds every value the two list items need and forwards each one unchanged. It keeps no state of
 * its own.
 */
class LazyColumnContent(
    private val session: Palette,
    private val startMillis: Long,
    private val endMillis: Long,
    private val title: String,
    private val onBack: Function1<Any?, Any?>,
    private val profile: UserProfile,
    private val isExam: Boolean,
    private val itemCount: Int,
    private val totalMillis: Long,
    private val selectedTimer: MutableState<Any?>,
    private val selectedExam: MutableState<Any?>,
    private val coroutineScope: CoroutineScope,
    private val onItemClick: Function1<Any?, Any?>,
    private val scrollState: x.d_2,
    private val typography: C.b1_2,
    private val onDismiss: Function0<Any?>,
    private val itemContent: Function4<Any?, Any?, Any?, Any?, Any?>,
    private val expandedState: MutableState<Any?>,
    private val hoverState: MutableState<Any?>,
    private val focusState: MutableState<Any?>,
    private val pressState: MutableState<Any?>,
    private val onToggle: Function1<Any?, Any?>,
    private val errorState: MutableState<Any?>,
    private val loadingState: MutableState<Any?>,
    private val onConfirm: Function2<Any?, Any?, Any?>,
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>,
    private val thirdState: MutableState<Any?>,
    private val fourthState: MutableState<Any?>,
    private val headerContent: Function4<Any?, Any?, Any?, Any?, Any?>,
    private val fifthState: MutableState<Any?>,
    private val sixthState: MutableState<Any?>,
    private val seventhState: MutableState<Any?>,
    private val footerAction: Function2<Any?, Any?, Any?>,
    private val eighthState: MutableState<Any?>,
    private val ninthState: MutableState<Any?>,
    private val tenthState: MutableState<Any?>,
    private val listAction: Function8<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>,
    private val backAction: Function3<Any?, Any?, Any?, Any?>,
) : (LazyListScope) -> Unit {
    // Always adds exactly two items in this order, so SoundSettingsItem comes first and
    // AuthScreenItem second.
    override operator fun invoke(scope: LazyListScope) {
        // No key is given, so Compose identifies this item by its position. Inserting an item
        // before it would shift that identity.
        scope.item(content = {
            SoundSettingsItem(
                session = session,
                startMillis = startMillis,
                endMillis = endMillis,
                title = title,
                onBack = onBack,
                profile = profile,
                isExam = isExam,
                itemCount = itemCount,
                totalMillis = totalMillis,
                selectedTimer = selectedTimer,
                selectedExam = selectedExam,
                coroutineScope = coroutineScope,
                onItemClick = onItemClick,
            )
        })

        // session, startMillis, endMillis, profile, totalMillis and coroutineScope are shared with
        // the first item. Every other parameter reaches only this item.
        scope.item(content = {
            AuthScreenItem(
                session = session,
                startMillis = startMillis,
                profile = profile,
                endMillis = endMillis,
                scrollState = scrollState,
                typography = typography,
                onDismiss = onDismiss,
                totalMillis = totalMillis,
                coroutineScope = coroutineScope,
                itemContent = itemContent,
                expandedState = expandedState,
                hoverState = hoverState,
                focusState = focusState,
                pressState = pressState,
                onToggle = onToggle,
                errorState = errorState,
                loadingState = loadingState,
                onConfirm = onConfirm,
                firstState = firstState,
                secondState = secondState,
                thirdState = thirdState,
                fourthState = fourthState,
                headerContent = headerContent,
                fifthState = fifthState,
                sixthState = sixthState,
                seventhState = seventhState,
                footerAction = footerAction,
                eighthState = eighthState,
                ninthState = ninthState,
                tenthState = tenthState,
                listAction = listAction,
                backAction = backAction,
            )
        })
    }
}
