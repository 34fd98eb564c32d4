/*
 * Tags each playback implementation type with a fixed flag saying whether playback info updates
 * apply to it; only LOCAL_PLAYBACK sets the flag to true.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 播放控制实现类型
 */
public enum PlaybackControlType {

    CASTING_PLAYBACK(false),

    LOCAL_PLAYBACK(true),

    OLIVEPHOTO_PLAYBACK(false),
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Each constant sets its flag once here, and the field is final, so the value cannot change at
     * runtime.
     */
    PlaybackControlType(boolean needUpdatePlaybackInfo) {
        this.needUpdatePlaybackInfo = needUpdatePlaybackInfo;
    }

    /**
     * 该类型的播放器在onPlaybackInfoChanged的时候便会更新对应的ViewPort的宽高了
     */
    public final boolean getNeedUpdatePlaybackInfo() {
        return needUpdatePlaybackInfo;
    }

    @NotNull
    public static EnumEntries<PlaybackControlType> getEntries() {
        return $ENTRIES;
    }

    private final boolean needUpdatePlaybackInfo;
}
