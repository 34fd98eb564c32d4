/*
 * Lists four entry points from which cloud sync is opened: the main tip, the empty state, settings
 * and the old hidden collection. getEntries returns them in declaration order.
 */
package com.oplus.gallery.business_lib.cloudsync;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CloudSyncOpenEntrance {
    MAIN_TIP,
    EMPTY,
    SETTING,
    OP_OLD_HIDDEN_COLLECTION;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CloudSyncOpenEntrance> getEntries() {
        return $ENTRIES;
    }
}
