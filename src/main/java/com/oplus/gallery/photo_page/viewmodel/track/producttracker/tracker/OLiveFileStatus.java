/*
 * Tells whether an O Live source is a local file or a slim file, each with a fixed int code
 * returned by getStatus. The codes happen to equal the ordinals, but only getStatus stays the same
 * if the constants are reordered.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OLiveFileStatus {
    LOCAL_FILE(0),
    SLIM_FILE(1);

    private static final EnumEntries<OLiveFileStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int status;

    OLiveFileStatus(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return status;
    }

    @NotNull
    public static EnumEntries<OLiveFileStatus> getEntries() {
        return $ENTRIES;
    }
}
