/*
 * Three HDR image kinds, LHDR, UHDR and NONE; getEntries returns a list built once from values()
 * when the enum class loads.
 */
package com.oplus.gallery.business.contentloading;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum HDRImageType {
    LHDR, UHDR, NONE;
    @NotNull
    public static EnumEntries<HDRImageType> getEntries() {
        return entries;
    }

    private static final EnumEntries<HDRImageType> entries = EnumEntriesKt.enumEntries(values());
}
