/*
 * Lists the three editing states of a timeline: previewing, seeking, and previewing with frame
 * supply stopped.
 */
package com.oplus.gallery.framework.abilities.editing.editor;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EditingState {
    /**
     * 正在预览中
     */
    PREVIEWING,
    /**
     * 正在 seek
     */
    SEEKING,
    /**
     * 正在预览中，但停止供帧
     */
    STOPPREVIEWING;

    /**
     * Built once from values() when the class loads, so getEntries returns the same
     * declaration-ordered list on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EditingState> getEntries() {
        return $ENTRIES;
    }
}
