/*
 * Three download stages in declaration order: wait, downloading, finish. getEntries returns an
 * EnumEntries list built once from values() when the class loads.
 */
package com.oplus.gallery.photoeditor.widget;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DownloadState {
    STATE_DOWNLOAD_WAIT,
    STATE_DOWNLOADING,
    STATE_DOWNLOAD_FINISH;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<DownloadState> getEntries() {
        return $ENTRIES;
    }
}
