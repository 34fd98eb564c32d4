package com.oplus.gallery.common.playbackcontrol;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PlaybackRequest {

    // init, seek, reset
    INITIALIZE,

    // when user press play button.
    PLAY,

    // pause the video
    PAUSE,

    // when user press stop button
    STOP;

    /**
     * Built once from values(). getEntries always returns this same list in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PlaybackRequest> getEntries() {
        return $ENTRIES;
    }
}
