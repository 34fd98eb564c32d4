/*
 * Requested direction of an OLive switch, from cover to video or from video to cover, with an
 * entries list built once at class load.
 */
package com.oplus.gallery.business.renderer.olive;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OLiveStateRequest {
    // 从封面图到视频
    COVER_TO_VIDEO,

    // 从视频到封面图
    VIDEO_TO_COVER;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<OLiveStateRequest> getEntries() {
        return $ENTRIES;
    }
}
