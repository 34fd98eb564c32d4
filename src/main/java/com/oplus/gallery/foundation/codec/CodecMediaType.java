/*
 * Lists codec media types, currently only HLG. getEntries returns a Kotlin EnumEntries view built
 * once from values().
 */
package com.oplus.gallery.foundation.codec;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CodecMediaType {
    // HLG视频
    HLG;

    @NotNull
    public static EnumEntries<CodecMediaType> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
