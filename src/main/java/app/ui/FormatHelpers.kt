package app.ui

import java.util.Locale

/** Seconds in the short form of the chart labels, e.g. 5400 gives "1s30d" and 600 gives "10d". */
fun formatDurationShort(totalSec: Long): String {
    val minutes = totalSec.coerceAtLeast(0L) / 60
    return if (minutes >= 60) "${minutes / 60}s${minutes % 60}d" else "${minutes}d"
}

/** A score or percentile with two decimals, e.g. 412.5 gives "412.50". */
fun formatNumber(value: Double): String = String.format(Locale.US, "%.2f", value)
