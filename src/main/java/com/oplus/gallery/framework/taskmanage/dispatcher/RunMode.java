/*
 * Lists the dispatcher's two run modes, single- and multi-threaded; ENTRIES builds the Kotlin
 * EnumEntries view of values() once and getEntries returns it.
 */
package com.oplus.gallery.framework.taskmanage.dispatcher;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RunMode{
    SINGLE_THREAD,
    MULTI_THREAD;

    private static final EnumEntries<RunMode> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RunMode> getEntries() {
        return ENTRIES;
    }
}
