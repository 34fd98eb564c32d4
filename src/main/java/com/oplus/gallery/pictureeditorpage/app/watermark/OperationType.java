/*
 * Enumerates four watermark operations (none, add, remove, change) and exposes them as a Kotlin
 * entries list built once from values().
 */
package com.oplus.gallery.pictureeditorpage.app.watermark;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OperationType {
    WATERMARK_OPERATION_NONE,
    WATERMARK_OPERATION_ADD,
    WATERMARK_OPERATION_REMOVE,
    WATERMARK_OPERATION_CHANGE;

    /**
     * Built once at class load, so every getEntries call returns this same list.
     */
    private static final EnumEntries<OperationType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<OperationType> getEntries() {
        return ENTRIES;
    }
}
