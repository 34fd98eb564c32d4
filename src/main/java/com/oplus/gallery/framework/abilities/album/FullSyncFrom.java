/*
 * Names where a full sync was started from: a scan, an album, or the app's launch.
 */
package com.oplus.gallery.framework.abilities.album;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FullSyncFrom {
    FROM_SCAN, FROM_ALBUM, FROM_LAUNCH_APP;

    /**
     * Built once from values(), so getEntries returns the same list on every call.
     */
    @NotNull
    private static final EnumEntries<FullSyncFrom> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<FullSyncFrom> getEntries() {
        return ENTRIES;
    }

}
