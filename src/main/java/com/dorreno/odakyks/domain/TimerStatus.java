package com.dorreno.odakyks.domain;

import compose.ComposeUtilsKt;
import enums.EnumEntryList;

public enum TimerStatus {
    IDLE,
    RUNNING,
    PAUSED,
    BREAK;

    /**
     * Built once in declaration order, because values() allocates a new array on each call.
     */
    private static final EnumEntryList $ENTRIES = ComposeUtilsKt.enumEntries(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
