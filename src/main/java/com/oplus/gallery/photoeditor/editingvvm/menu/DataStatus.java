/*
 * Two-state readiness flag for data; with only two values, anything that is not READY is
 * NOT_READY.
 */
package com.oplus.gallery.photoeditor.editingvvm.menu;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DataStatus {
    /** 数据就绪 */
    READY,

    /** 数据没有就绪 */
    NOT_READY;

    /**
     * Shared list built once from values().
     */
    private static final EnumEntries<DataStatus> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<DataStatus> getEntries() {
        return entries;
    }
}
