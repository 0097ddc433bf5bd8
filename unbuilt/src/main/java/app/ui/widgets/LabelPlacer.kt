/*
 * Places all parts of a text-field layout in one placement pass. The container goes at the origin
 * and the icons are centred vertically at each edge. The label moves between its resting spot and
 * straddling the top edge according to policy.animationProgress. Prefix, text, placeholder and
 * suffix sit between the icons, and the supporting text goes below the field. Dp paddings are
 * turned into pixels using the measure scope's density, and placeRelative mirrors every x position
 * in RTL.
 */
package app.ui.widgets

import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.util.lerp
import kotlin.math.roundToInt

class LabelPlacer(
    val totalHeight: Int,
    val width: Int,
    val leadingPlaceable: Placeable?,
    val trailingPlaceable: Placeable?,
    val prefixPlaceable: Placeable?,
    val suffixPlaceable: Placeable?,
    val textFieldPlaceable: Placeable,
    val labelPlaceable: Placeable?,
    val placeholderPlaceable: Placeable?,
    val containerPlaceable: Placeable,
    val supportingPlaceable: Placeable?,
    val policy: FieldMeasurePolicy,
    val measureScope: MeasureScope,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        val animationProgress = policy.animationProgress
        val density = measureScope.density
        val layoutDirection = measureScope.layoutDirection
        with(scope) {
            containerPlaceable.place(IntOffset.Zero)
            // Height without the supporting text below the field.
            val height = totalHeight - heightOrZero(supportingPlaceable)
            val paddingValues = policy.paddingValues
            // Converts dp to px by hand and rounds; for example, 16 dp at density 2.75 becomes 44
            // px.
            val topPadding = (paddingValues.calculateTopPadding().value * density).roundToInt()
            val startPadding = (paddingValues.calculateStartPadding(layoutDirection).value * density).roundToInt()
            val iconPadding = HorizontalIconPadding.value * density

            leadingPlaceable?.let { placeable ->
                placeable.placeRelative(0, Alignment.CenterVertically.align(placeable.height, height))
            }
            trailingPlaceable?.let { placeable ->
                placeable.placeRelative(width - placeable.width, Alignment.CenterVertically.align(placeable.height, height))
            }
            val singleLine = policy.singleLine
            labelPlaceable?.let { placeable ->
                // The label moves from its resting place onto the outline as the animation progresses.
                val startPositionY = if (singleLine) Alignment.CenterVertically.align(placeable.height, height) else topPadding
                // At progress 0 the label sits at its start position; at progress 1 its centre
                // lies on y = 0, the top edge of the container.
                val positionY = lerp(startPositionY, -(placeable.height / 2), animationProgress)
                // Worked example: with a 48 px leading icon, 16 px of iconPadding and progress
                // 0.5, the offset is (48 - 16) × 0.5 = 16 plus startPadding. At progress 1 only
                // startPadding remains.
                val positionX = (if (leadingPlaceable == null) 0f else (widthOrZero(leadingPlaceable) - iconPadding) * (1 - animationProgress)).roundToInt() + startPadding
                placeable.placeRelative(positionX, positionY)
            }
            prefixPlaceable?.let { placeable ->
                placeable.placeRelative(widthOrZero(leadingPlaceable), verticalPosition(singleLine, height, topPadding, labelPlaceable, placeable))
            }
            suffixPlaceable?.let { placeable ->
                placeable.placeRelative(width - widthOrZero(trailingPlaceable) - placeable.width, verticalPosition(singleLine, height, topPadding, labelPlaceable, placeable))
            }
            // The text and the placeholder share this x, just after the leading icon and the
            // prefix.
            val textHorizontalPosition = widthOrZero(leadingPlaceable) + widthOrZero(prefixPlaceable)
            textFieldPlaceable.placeRelative(textHorizontalPosition, verticalPosition(singleLine, height, topPadding, labelPlaceable, textFieldPlaceable))
            placeholderPlaceable?.let { placeable ->
                placeable.placeRelative(textHorizontalPosition, verticalPosition(singleLine, height, topPadding, labelPlaceable, placeable))
            }
            // The supporting text starts exactly where the field's own height ends.
            supportingPlaceable?.placeRelative(0, height)
        }
    }
}
