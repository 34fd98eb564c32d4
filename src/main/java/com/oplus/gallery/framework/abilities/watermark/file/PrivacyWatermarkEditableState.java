package com.oplus.gallery.framework.abilities.watermark.file;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * The state of the privacy watermark of the current image's editability.
 *
 */
public enum PrivacyWatermarkEditableState {
    UNKNOWN,
    EDITABLE,
    UNEDITABLE;

    /**
     * Built once from values(), so getEntries() returns one shared list in declaration order
     * without copying the array on each call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PrivacyWatermarkEditableState> getEntries() {
        return $ENTRIES;
    }
}
