package com.oplus.gallery.framework.abilities.editing.track;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 轨道
 */
public interface IAvTrack {
    /**
     * 名称
     */
    @NotNull
    String getName();

    /**
     * 类型
     */
    @NotNull AvTrackType getType();

    /**
     * Kind of media a track carries; getEntries returns a list built once from values().
     */
    enum AvTrackType {
        VIDEO,      // 视频轨道
        AUDIO,      // 音频轨道
        SUBTITLE;   // 字幕轨道

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NotNull
        public static EnumEntries<AvTrackType> getEntries() {
            return $ENTRIES;
        }
    }
}
