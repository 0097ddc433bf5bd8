/*
 * Shows the heading, subject chips and status text of a comparison section. It emits sibling
 * elements and leaves the container to the caller. Tapping a chip writes its subject into
 * selectedSubject, and the next recomposition reads that state to decide which chip shows as
 * selected. The subject rows and averages are never drawn here; they only decide which message
 * appears.
 */
package app.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.report.SelectableChip
import org.json.JSONObject

/**
 * Keeping the inputs as fields lets composable code call an instance directly as section().
 */
class SubjectComparisonSection(
    private val titleColor: Color,
    private val subjects: List<String>,
    private val subjectRows: List<JSONObject>,
    private val mutedColor: Color,
    private val averages: JSONObject?,
    private val theme: AppThemeDef,
    private val selectedSubject: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        Text(
            text = "Alt dersler ve karşılaştırmalar",
            color = titleColor,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold
        )
        // The chip row is drawn only when subjects exist. It scrolls sideways, so long subject
        // lists stay on one line.
        if (subjects.isNotEmpty()) {
            // rememberScrollState keeps the sideways scroll position across recompositions at this
            // call site.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                for (subject in subjects) {
                    // If selectedSubject holds a value that is not in subjects, no chip is
                    // selected. A subject listed twice makes both of its chips selected together.
                    val selected = selectedSubject.value == subject
                    // The lambda is keyed on the state and the subject. A chip keeps the same
                    // click handler across recompositions unless its subject changes.
                    val onClick: () -> Unit = remember(selectedSubject, subject) {
                        { selectedSubject.value = subject }
                    }
                    SelectableChip(subject, selected, theme, mutedColor, onClick, null)
                }
            }
        }
        // An empty row list takes priority over the averages message. When rows exist and averages
        // are present, nothing is shown below the chips.
        if (subjectRows.isEmpty()) {
            // This message depends only on subjectRows, so it shows whether or not averages is
            // null.
            Text(
                text = "Kaynak bu deneme için alt ders satırı yayımlamamış.",
                color = mutedColor,
                fontSize = 12.sp
            )
        } else if (averages == null) {
            Text(
                text = "Ayrıntılı ortalamalar için Okulizyon ile yeniden senkronize edin.",
                color = mutedColor,
                fontSize = 12.sp
            )
        }
    }
}
