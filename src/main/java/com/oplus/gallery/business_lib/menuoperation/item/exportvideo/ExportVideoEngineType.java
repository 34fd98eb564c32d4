/*
 * Enumerates the video export engine types, which has a single constant, and exposes them as a
 * Kotlin EnumEntries list built once from values().
 */
package com.oplus.gallery.business_lib.menuoperation.item.exportvideo;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ExportVideoEngineType {
    MEICAM;

    @NotNull
    public static EnumEntries<ExportVideoEngineType> getEntries() {
        return $ENTRIES;
    }

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
