/*
 * Each helper adds one header row to a lazy list, showing a title followed by the size of the
 * given list in parentheses. The helpers share the same styling and read only the list's size, so
 * the element type never matters.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal fun LazyListScope.pastExamsHeader(
    exams: List<*>,
    titleColor: Color,
) {
    item {
        Text(
            text = "Geçmiş Denemeler (${exams.size})",
            color = titleColor, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
        )
    }
}

internal fun LazyListScope.recordsHeader(
    records: List<*>,
    titleColor: Color,
) {
    item {
        Text(
            text = "Kayıtlar (${records.size})",
            color = titleColor, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
        )
    }
}
