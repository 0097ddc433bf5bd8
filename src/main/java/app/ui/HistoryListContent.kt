/*
 * Builds the statistics list for one Monday-to-Sunday week. StatsPage keeps the week offset and
 * the selected field as remembered state. From the sessions and the planner it works out per-day
 * totals, planned minutes, per-subject daily rows, TYT, AYT and other totals, and the required
 * subjects not yet studied, then hands them to HistoryListContent. That class serves as the
 * LazyColumn content lambda and adds the cards in a fixed order, with the plan card only when a
 * plan exists. StatsPage reads both weekOffset and field, so a write to either recomputes the
 * figures on the next composition.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorreno.odakyks.domain.PlannerItem
import com.dorreno.odakyks.domain.StudySession
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class HistoryListContent(
    private val weekOffset: MutableIntState,
    private val weekTitle: String,
    private val palette: AppThemeDef,
    private val textColor: Color,
    private val mutedColor: Color,
    private val borderColor: Color,
    private val dailyGoal: Int,
    private val dailySeconds: List<Long>,
    private val dayKeys: List<String>,
    private val date: LocalDate,
    private val formatter: DateTimeFormatter,
    private val subjectRows: List<Map.Entry<String, LongArray>>,
    private val planned: LinkedHashMap<String, Int>,
    private val tytSeconds: Long,
    private val aytSeconds: Long,
    private val otherSeconds: Long,
    private val totalSeconds: Long,
    private val missingSubjects: List<String>,
    private val field: MutableState<String>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item {
            ScoreSectionItem(1, palette, borderColor, textColor, mutedColor, weekOffset, weekTitle)(this)
        }
        scope.item {
            with(DailyPaceChart(dailyGoal, dailySeconds, palette, borderColor, textColor, dayKeys, date, formatter, mutedColor)) {
                invoke()
            }
        }
        scope.item {
            WeeklyScheduleItems(palette, borderColor, subjectRows, mutedColor, textColor)(this)
        }
        // The plan-versus-actual card is added only when something is planned. Without it the list
        // has one item fewer, and the items after it move up one position.
        if (planned.isNotEmpty()) {
            scope.item {
                PlanActualItem(palette, borderColor, textColor, planned, subjectRows)(this)
            }
        }
        scope.item {
            WeeklySplitCard(
                palette, borderColor, textColor, tytSeconds, aytSeconds, otherSeconds, totalSeconds, mutedColor,
                missingSubjects, field
            )(this)
        }
    }
}

/**
 * The stats page: the chosen week's figures, worked out from the stored sessions and the planner.
 * Weeks start on Monday and days are the sessions' dayKey (yyyy-MM-dd, Istanbul time).
 */
@Composable
fun StatsPage(
    sessions: List<StudySession>,
    planner: List<PlannerItem>,
    dailyGoal: Int,
    track: String,
    theme: AppThemeDef,
    textMain: Color,
    textSoft: Color,
    line: Color,
) {
    val weekOffset = remember { mutableIntStateOf(0) }
    // Keyed on track, so field resets to the caller's track whenever track changes, and a write to
    // field in between lasts until then.
    val field = remember(track) { mutableStateOf(track) }
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    val today = LocalDate.now(ZoneId.of("Europe/Istanbul"))
    // with(DayOfWeek.MONDAY) stays inside the Monday-to-Sunday week, so a Sunday maps to the
    // Monday six days before it. The offset then moves whole weeks, and a negative offset goes
    // back to past weeks.
    val monday = today.with(DayOfWeek.MONDAY).plusWeeks(weekOffset.intValue.toLong())
    val dayKeys = (0L..6L).map { monday.plusDays(it).format(formatter) }
    val titleFormat = DateTimeFormatter.ofPattern("dd.MM.yyyy")
    val weekTitle = monday.format(titleFormat) + " – " + monday.plusDays(6).format(titleFormat)
    val week = sessions.filter { it.dayKey in dayKeys }
    val dailySeconds = dayKeys.map { key -> week.filter { it.dayKey == key }.sumOf { it.durationSec } }
    // Planned minutes per subject over the week, from each lesson's start and end ("HH:mm").
    val planned = LinkedHashMap<String, Int>()
    planner.forEach { item ->
        val minutes = clockMinutes(item.end) - clockMinutes(item.start)
        // Minutes are summed by subject across all planner items, whatever their day. Example:
        // 09:30 to 10:15 gives 615 minus 570, so 45 minutes. An end at or before the start, such
        // as 23:30 to 00:30, gives a negative count and is skipped.
        if (minutes > 0) planned[item.subject] = (planned[item.subject] ?: 0) + minutes
    }
    // One row per planned or studied subject, holding its seconds on each day of the week.
    val rows = LinkedHashMap<String, LongArray>()
    (planned.keys + week.map { it.subject }).forEach { rows.getOrPut(it) { LongArray(7) } }
    // getValue cannot miss, since every week subject got a row above, and indexOf is never -1
    // because week was filtered to dayKeys.
    week.forEach { s -> rows.getValue(s.subject)[dayKeys.indexOf(s.dayKey)] += s.durationSec }
    val tyt = week.filter { it.subject.startsWith("TYT") }.sumOf { it.durationSec }
    val ayt = week.filter { it.subject.startsWith("AYT") }.sumOf { it.durationSec }
    // Subjects starting with neither prefix, such as YDT ones, fall into the other figure, which
    // is passed on as total minus tyt minus ayt.
    val total = week.sumOf { it.durationSec }
    val studied = week.map { it.subject }.toSet()
    // Only this week's sessions count, so a required subject studied in an earlier week still
    // shows as missing.
    val missing = requiredSubjects(field.value).filter { it !in studied }
    LazyColumn(
        contentPadding = PaddingValues(bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = HistoryListContent(
            weekOffset, weekTitle, theme, textMain, textSoft, line, dailyGoal, dailySeconds, dayKeys, today, formatter,
            rows.entries.toList(), planned, tyt, ayt, total - tyt - ayt, total, missing, field,
        ),
    )
}

/**
 * Parses HH:mm into minutes since midnight. A missing or non-numeric part counts as 0, so 9 gives
 * 540 and an empty string gives 0. No range check is made, so 25:70 gives 1570.
 */
private fun clockMinutes(time: String): Int {
    val parts = time.split(":")
    return (parts.getOrNull(0)?.toIntOrNull() ?: 0) * 60 + (parts.getOrNull(1)?.toIntOrNull() ?: 0)
}

// The subjects of the timer's subject picker that a field needs: every TYT subject, then its AYT
// (or YDT) subjects.
private fun requiredSubjects(field: String): List<String> {
    val tyt = listOf(
        "TYT Türkçe", "TYT Matematik", "TYT Geometri", "TYT Fizik", "TYT Kimya",
        "TYT Biyoloji", "TYT Tarih", "TYT Coğrafya", "TYT Felsefe", "TYT Din Kültürü",
    )
    // Any field other than SAY, EA or SOZ, an empty or unknown one included, gets the single YDT
    // subject. SAY gives 10 plus 5, so 15 subjects.
    return tyt + when (field) {
        "SAY" -> listOf("AYT Matematik", "AYT Geometri", "AYT Fizik", "AYT Kimya", "AYT Biyoloji")
        "EA" -> listOf("AYT Matematik", "AYT Geometri", "AYT Edebiyat", "AYT Tarih-1", "AYT Coğrafya-1")
        "SOZ" -> listOf(
            "AYT Edebiyat", "AYT Tarih-1", "AYT Coğrafya-1", "AYT Tarih-2", "AYT Coğrafya-2",
            "AYT Felsefe Grubu", "AYT Din Kültürü",
        )
        else -> listOf("YDT İngilizce")
    }
}
