package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Set the crop type.
 */
public enum CropType {
    /**
     * The size of the cropping box is fixed.
     */
    FIXED_SIZE,

    /**
     * The size of the cropping box is free.
     */
    FREE_SIZE;

    /**
     * Built once, in declaration order; getEntries returns this shared list instead of a fresh
     * values() array.
     */
    private static final EnumEntries<CropType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CropType> getEntries() {
        return ENTRIES;
    }
}
