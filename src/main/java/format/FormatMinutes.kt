package format

/** Minutes as hours and minutes: 95 gives "1s 35d", 40 gives "40d". */
fun formatMinutes(minutes: Long): String =
    if (minutes >= 60) "${minutes / 60}s ${minutes % 60}d" else "${minutes}d"
