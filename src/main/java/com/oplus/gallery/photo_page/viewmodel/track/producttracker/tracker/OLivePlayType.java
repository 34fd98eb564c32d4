/*
 * Names how O Live playback was started, each with an int code read through getType, running 0 to
 * 2 in declaration order. Unlike ordinal(), that code does not change if the constants are moved.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * OLive 播放类型
 */
public enum OLivePlayType {
    LONG_PRESS_PHOTO(0),   // 长按照片播放
    CLICK_PLAY_BUTTON(1),  // 点击播放按钮
    LONG_PRESS_PLAY_BUTTON(2); // 长按播放按钮

    private static final EnumEntries<OLivePlayType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int type;

    OLivePlayType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    @NotNull
    public static EnumEntries<OLivePlayType> getEntries() {
        return $ENTRIES;
    }
}
