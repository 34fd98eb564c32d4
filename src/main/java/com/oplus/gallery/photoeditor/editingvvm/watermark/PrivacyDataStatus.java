/*
 * Two-state status for privacy data, LOADING and READY. getEntries returns the entries list cached
 * from values() when the class loads.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PrivacyDataStatus {
    LOADING,
    READY;

    private static final EnumEntries<PrivacyDataStatus> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PrivacyDataStatus> getEntries() {
        return ENTRIES;
    }
}
