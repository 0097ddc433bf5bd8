/*
 * Turns a count of seconds into whole hours and minutes.
 */
package app.ui

/** Seconds in the short form of the chart labels, e.g. 5400 gives "1s30d" and 600 gives "10d". */
fun formatDurationShort(totalSec: Long): String {
    // Negative input counts as 0 and leftover seconds are dropped, so 119 gives "1d".
    val minutes = totalSec.coerceAtLeast(0L) / 60
    return if (minutes >= 60) "${minutes / 60}s${minutes % 60}d" else "${minutes}d"
}
