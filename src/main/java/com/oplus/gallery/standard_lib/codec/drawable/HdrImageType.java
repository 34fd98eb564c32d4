/*
 * Lists two HDR image kinds, each tagged with a distinct single-bit int flag, and exposes them in
 * declaration order through a Kotlin EnumEntries list.
 */
package com.oplus.gallery.standard_lib.codec.drawable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum HdrImageType {
    LHDR(0x40000),
    UHDR(0x200000);

    /**
     * Built once from values() when the class loads, so every getEntries call returns this same
     * list, ordered LHDR then UHDR.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int tagFlag;

    HdrImageType(int tagFlag) {
        this.tagFlag = tagFlag;
    }

    public final int getTagFlag() {
        return tagFlag;
    }

    @NotNull
    public static EnumEntries<HdrImageType> getEntries() {
        return $ENTRIES;
    }
}
