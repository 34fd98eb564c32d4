/*
 * Two display states of an OLive item, the cover image or the video.
 */
package com.oplus.gallery.business.renderer.olive;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OLiveState {
    // 封面图
    COVER,
    // 视频
    VIDEO;

    /**
     * Built once from values(), so getEntries hands back this same list on each call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<OLiveState> getEntries() {
        return $ENTRIES;
    }
}
