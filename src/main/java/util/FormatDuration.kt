/*
 * Formats seconds as hours and minutes, treating negative input as zero and dropping leftover
 * seconds.
 */
package util

/** Seconds as hours and minutes, e.g. 5400 gives "1s 30dk" and 600 gives "10dk". */
fun formatDuration(totalSec: Long): String {
    val minutes = totalSec.coerceAtLeast(0L) / 60
    return if (minutes >= 60) "${minutes / 60}s ${minutes % 60}dk" else "${minutes}dk"
}
