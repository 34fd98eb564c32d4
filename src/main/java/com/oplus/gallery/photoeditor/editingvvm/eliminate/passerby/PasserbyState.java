/*
 * Lists the states a passerby-detection flow can report: detection start, success and cancel,
 * layer and tip visibility, and error outcomes. getEntries returns a read-only Kotlin EnumEntries
 * list built once from values().
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PasserbyState {
    DETECT_START,
    DETECT_SUCCESS,
    DETECT_CANCEL,
    SHOW_LAYER,
    HIDE_LAYER,
    SHOW_TIPS,
    HIDE_TIPS,
    ERROR_NETWORK_UNAVAILABLE,
    CONTENT_SENSITIVE, // 触发内容风控
    NOT_SUPPORT_IMAGE_SIZE,
    ERROR_LOW_MEMORY,
    ERROR_HIGH_TEMPERATURE,
    ERROR_UNKNOWN;

    /**
     * Built once at class load so every getEntries call returns the same list, in declaration
     * order.
     */
    private static final EnumEntries<PasserbyState> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PasserbyState> getEntries() {
        return ENTRIES;
    }
}
