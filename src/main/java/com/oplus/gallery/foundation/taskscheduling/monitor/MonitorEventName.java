/*
 * Names the kinds of monitor event, with MEMORY as the only constant.
 */
package com.oplus.gallery.foundation.taskscheduling.monitor;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * MonitorEventName
 */
public enum MonitorEventName {
    MEMORY;

    /**
     * Built once from values() when the class loads, so getEntries returns the same list on each
     * call.
     */
    private static final EnumEntries<MonitorEventName> $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * all entries
     *
     * @return entries
     */
    @NotNull
    public static EnumEntries<MonitorEventName> getEntries() {
        return $ENTRIES;
    }
}
