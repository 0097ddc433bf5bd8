package com.dorreno.odakyks.domain;

import compose.ComposeUtilsKt;
import enums.EnumEntryList;

public enum TimerMode {
    STOPWATCH,
    POMODORO,
    EXAM;

    /**
     * Built once in declaration order, because values() allocates a new array on each call.
     */
    private static final EnumEntryList $ENTRIES = ComposeUtilsKt.enumEntries(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
