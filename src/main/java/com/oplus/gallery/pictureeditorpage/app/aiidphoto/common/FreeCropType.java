package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Free cut type
 */
public enum FreeCropType {
    /**
     * ID photo free cut size unit px.
     */
    FREE_SIZE_PX,

    /**
     * ID photo free cut size unit mm.
     */
    FREE_SIZE_MM;

    /**
     * Built once, in declaration order; getEntries returns this shared list instead of a fresh
     * values() array.
     */
    private static final EnumEntries<FreeCropType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<FreeCropType> getEntries() {
        return ENTRIES;
    }
}
