package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import app.compose.ItemLambda
import app.sync.OdakyksRepository
import androidx.compose.runtime.MutableState

/**
 * Fills a LazyColumn with items.
 */
class LazyListBuilder private constructor(
    private val kind: Int,
    private val theme: AppThemeDef?,
    private val startTime: Long,
    private val selection: MutableState<Any?>,
    private val source: Any?,
    private val expandedState: MutableState<Any?>,
    private val endTime: Long
) : (LazyListScope) -> Unit {

    /** Rows for the given options. */
    constructor(
        options: List<Any?>,
        theme: AppThemeDef?,
        startTime: Long,
        selection: MutableState<Any?>,
        expandedState: MutableState<Any?>,
        endTime: Long
    ) : this(1, theme, startTime, selection, options, expandedState, endTime)

    /** Rows for each entry of [THEMES]. */
    constructor(
        theme: AppThemeDef?,
        startTime: Long,
        selection: MutableState<Any?>,
        repository: OdakyksRepository,
        expandedState: MutableState<Any?>,
        endTime: Long
    ) : this(0, theme, startTime, selection, repository, expandedState, endTime)

    /**
     * kind 0 comes only from the repository constructor and renders THEMES, while any other kind
     * renders the options list.
     */
    override fun invoke(scope: LazyListScope) {
        when (kind) {
            0 -> {
                val themes = THEMES
                // With key = null, items are keyed by position, so item state follows the index
                // rather than the entry if THEMES changes order.
                scope.items(
                    count = themes.size,
                    key = null,
                    contentType = ItemLambda(11, themes)
                ) { index ->
                    SubjectItemContent(
                        themes = themes,
                        theme = theme,
                        startTime = startTime,
                        selection = selection,
                        repository = source as OdakyksRepository,
                        expandedState = expandedState,
                        endTime = endTime
                    )
                }
            }
            else -> {
                // Only the options constructor sets a non-zero kind, so source here is the List
                // passed to it.
                val options = source as List<Any?>
                scope.items(
                    count = options.size,
                    key = null,
                    contentType = ItemLambda(15, options)
                ) { index ->
                    OptionRowContent(options, theme, startTime, selection, expandedState, endTime)
                }
            }
        }
    }
}
