/*
 * Turns a count of seconds into text, first clamping negative input to zero, so the results are
 * never negative. formatHms always gives zero-padded hours, minutes and seconds. formatShort names
 * only the larger units that are present.
 */
package com.dorreno.odakyks.domain;

import kotlin.ranges.RangesKt;

public final class ModelsKt {
    public static final String formatHms(long totalSeconds) {
        long seconds = RangesKt.coerceAtLeast(totalSeconds, 0L);
        long secondsPerHour = 3600;
        long hours = seconds / secondsPerHour;
        long minutes = (seconds % secondsPerHour) / 60;
        long remainingSeconds = seconds % 60;
        Object[] args = {Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(remainingSeconds)};
        return String.format("%02d:%02d:%02d", args);
    }

    public static final String formatShort(long totalSeconds) {
        long seconds = RangesKt.coerceAtLeast(totalSeconds, 0L);
        long secondsPerHour = 3600;
        long minutes = (seconds % secondsPerHour) / 60;
        long hours = seconds / secondsPerHour;
        // Seconds are dropped once hours or minutes exist: 3725 gives "1 sa 2 dk" and 125 gives "2
        // dk", while 45 gives "45 sn".
        if (hours > 0) {
            return hours + " sa " + minutes + " dk";
        }
        if (minutes > 0) {
            return minutes + " dk";
        }
        return seconds + " sn";
    }
}
