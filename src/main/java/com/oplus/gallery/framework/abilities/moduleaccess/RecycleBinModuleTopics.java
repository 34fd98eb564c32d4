/*
 * Enum with a single recycle bin topic, INSERT_RECYCLE_BIN; getEntries returns an entry list built
 * once from values() when the class loads.
 */
package com.oplus.gallery.framework.abilities.moduleaccess;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecycleBinModuleTopics {
    INSERT_RECYCLE_BIN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecycleBinModuleTopics> getEntries() {
        return $ENTRIES;
    }
}
