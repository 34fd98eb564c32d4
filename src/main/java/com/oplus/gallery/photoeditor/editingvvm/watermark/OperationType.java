/*
 * Enumerates watermark operations: none, add, remove and change. getEntries returns one entries
 * list cached from values(), so its order and each ordinal() follow declaration order.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OperationType {
    WATERMARK_OPERATION_NONE,
    WATERMARK_OPERATION_ADD,
    WATERMARK_OPERATION_REMOVE,
    WATERMARK_OPERATION_CHANGE;

    private static final EnumEntries<OperationType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<OperationType> getEntries() {
        return ENTRIES;
    }
}
