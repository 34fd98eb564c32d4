/*
 * Lists three layer kinds, VIDEO, AUDIO and SUBTITLE, and exposes them as Kotlin EnumEntries.
 */
package com.oplus.gallery.framework.editingability.track;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AvLayerType {
    VIDEO, AUDIO, SUBTITLE;

    /**
     * Built once at class load from values(), so getEntries returns the same list in declaration
     * order.
     */
    private static final EnumEntries<AvLayerType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<AvLayerType> getEntries() {
        return ENTRIES;
    }
}
