/*
 * Builds LazyColumn content as a function object over LazyListScope, in one of two modes picked by
 * the public constructor used. The theme constructor sets kind 0 and stores the repository as
 * source, and the options constructor sets kind 1 and stores the option list. invoke then adds one
 * item per entry and hands each row, with its item scope and index, to SubjectItemContent or
 * OptionRowContent.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.Color
import app.sync.OdakyksRepository
import androidx.compose.runtime.MutableState

/**
 * Fills a LazyColumn with items.
 */
class LazyListBuilder private constructor(
    private val kind: Int,
    private val theme: AppThemeDef,
    private val startTime: Color,
    private val selection: MutableState<String>,
    private val source: Any?,
    private val expandedState: MutableState<*>,
    private val endTime: Color
) : (LazyListScope) -> Unit {

    /** Rows for the given options. */
    constructor(
        options: List<String>,
        theme: AppThemeDef,
        startTime: Color,
        selection: MutableState<String>,
        expandedState: MutableState<String>,
        endTime: Color
    ) : this(1, theme, startTime, selection, options, expandedState, endTime)

    /** Rows for each entry of [THEMES]. */
    constructor(
        theme: AppThemeDef,
        startTime: Color,
        selection: MutableState<String>,
        repository: OdakyksRepository,
        expandedState: MutableState<Boolean>,
        endTime: Color
    ) : this(0, theme, startTime, selection, repository, expandedState, endTime)

    /**
     * Any kind other than 0 goes to the options branch. Because kind is fixed at construction,
     * each instance always emits the same row type.
     */
    override fun invoke(scope: LazyListScope) {
        when (kind) {
            0 -> {
                val themes = THEMES
                // With key = null, items are identified by position, so reordering THEMES moves
                // any per-item state to different entries.
                scope.items(
                    count = themes.size,
                    key = null
                ) { index ->
                    SubjectItemContent(
                        themes = themes,
                        theme = theme,
                        startTime = startTime,
                        selection = selection,
                        repository = source as OdakyksRepository,
                        expandedState = expandedState,
                        endTime = endTime
                    )(this, index)
                }
            }
            else -> {
                // These casts hold because only the options constructor sets kind 1, and it passes
                // a List<String> as source and a MutableState<String> as expandedState.
                @Suppress("UNCHECKED_CAST")
                val options = source as List<String>
                @Suppress("UNCHECKED_CAST")
                val cleared = expandedState as MutableState<String>
                scope.items(
                    count = options.size,
                    key = null
                ) { index ->
                    OptionRowContent(options, theme, startTime, selection, cleared, endTime)(this, index)
                }
            }
        }
    }
}
