/*
 * Names the four states a timer can be in, idle, running, paused and on break, with entries cached
 * once from values().
 */
package com.dorreno.odakyks.domain;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum TimerStatus {
    IDLE,
    RUNNING,
    PAUSED,
    BREAK;

    private static final EnumEntries<TimerStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TimerStatus> getEntries() {
        return $ENTRIES;
    }
}
