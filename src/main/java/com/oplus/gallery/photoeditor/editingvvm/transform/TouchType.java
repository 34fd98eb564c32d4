/*
 * Names the three phases of a touch gesture, which are BEGIN, then DOING while it continues, then
 * END. getEntries returns the cached entries list.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum TouchType {
    /**
     * Start to touch.
     */
    BEGIN,
    /**
     * Touch in doing.
     */
    DOING,
    /**
     * End to touch.
     */
    END;

    private static final EnumEntries<TouchType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<TouchType> getEntries() {
        return ENTRIES;
    }
}
