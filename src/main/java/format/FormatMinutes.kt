package format

/** Seconds as whole minutes for the weekly table, e.g. 5400 gives "90d". */
fun formatMinutes(totalSec: Long): String = "${totalSec.coerceAtLeast(0L) / 60}d"
