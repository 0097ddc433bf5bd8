/*
 * Draws the bottom tab strip inside a BoxWithConstraints: one equal-width chip per subject and a
 * highlight box that slides under the chips as the pager scrolls. Tapping a chip collapses the
 * expanded view, closes the resources panel and animates the pager to that chip's page. expanded
 * hides the highlight and the active styling, so no tab looks selected while it is true. Chip
 * order must match the pager's page order, because the index of each pair is used as its page
 * number.
 */
package app.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The experimental opt-in covers the foundation pager API; the BoxWithConstraintsScope receiver
 * supplies the maxWidth that each slot is sized from.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BoxWithConstraintsScope.BottomNavTabs(
    subject: List<Pair<String, String>>,
    pagerState: PagerState,
    theme: AppThemeDef,
    expanded: MutableState<Boolean>,
    scope: CoroutineScope,
    resourcesOpen: MutableState<Boolean>,
    secondaryColor: Color,
) {
    // LocalDensity converts the dp slot width into pixels for the offset. At least one subject is
    // required: with an empty list the clamp below gets the range 0 to -1 and throws.
    val density = LocalDensity.current
    // One slot per subject; the indicator follows the pager's scroll position.
    val tabWidthPx = with(density) { (maxWidth / subject.size).toPx() }
    // This is the same slot width in dp, used to size the indicator. The pixel value above only
    // drives its offset.
    val tabWidth = maxWidth / subject.size
    // This is a fractional page index. On a 400px row with 4 subjects, page 1 at offset 0.5 gives
    // 1.5 × 100 = 150px. The clamp keeps overscroll from pushing the indicator past the first or
    // last slot.
    val indicatorPosition = (pagerState.currentPage + pagerState.currentPageOffsetFraction)
        .coerceIn(0f, (subject.size - 1).toFloat())
    // The indicator is hidden while expanded is true, matching activeTab, which then marks no
    // chip.
    if (!expanded.value) Box(
        Modifier
            .offset { IntOffset((indicatorPosition * tabWidthPx).roundToInt(), 0) }
            .width(tabWidth)
            .fillMaxHeight()
            .padding(horizontal = 2.dp)
            .clip(RoundedCornerShape(22.dp))
            .background(theme.accent.copy(alpha = if (theme.isDark) 0.16f else 0.22f))
            .border(1.dp, theme.accent.copy(alpha = 0.35f), RoundedCornerShape(22.dp))
    )
    // The Row is drawn after the Box, so the chips sit above the indicator. weight(1f) makes each
    // chip exactly one slot wide.
    Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
        // Each pair gives the icon key first and the label second.
        subject.forEachIndexed { index, item ->
            val activeTab = !expanded.value && pagerState.currentPage == index
            // Only the settled current page is highlighted, so during a swipe the chip colour
            // switches at once while the indicator glides between slots.
            val iconColor = if (activeTab) theme.accent else secondaryColor
            // Each chip is clipped to the same 22dp shape as the indicator, so the ripple from
            // clickable stays inside the rounded slot.
            Column(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(22.dp))
                    .clickable {
                        // Tapping any chip, including the current one, collapses the expanded view
                        // and closes resources before the page scroll.
                        expanded.value = false
                        resourcesOpen.value = false
                        // animateScrollToPage suspends, so it is launched in the passed scope.
                        scope.launch { pagerState.animateScrollToPage(index) }
                    },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The icon and label share one colour, accent when active and secondaryColor
                // otherwise.
                AppIcon(item.first, iconColor, 17.dp)
                Spacer(Modifier.height(2.dp))
                // maxLines = 1 keeps the small label on one line inside the fixed-width slot.
                Text(
                    item.second,
                    color = iconColor,
                    fontSize = 9.5.sp,
                    fontWeight = if (activeTab) FontWeight.Bold else FontWeight.Normal,
                    lineHeight = 11.sp,
                    maxLines = 1
                )
            }
        }
    }
}
