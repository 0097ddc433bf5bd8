/*
 * Names the three kinds of timer, stopwatch, pomodoro and exam, with an entries list built once
 * from values().
 */
package com.dorreno.odakyks.domain;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum TimerMode {
    STOPWATCH,
    POMODORO,
    EXAM;

    private static final EnumEntries<TimerMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TimerMode> getEntries() {
        return $ENTRIES;
    }
}
