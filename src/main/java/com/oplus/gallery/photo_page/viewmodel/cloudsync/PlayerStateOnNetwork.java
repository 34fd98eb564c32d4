/*
 * Video playback states tied to network conditions: three per-network states, two merged states,
 * and a no-network pause declared last. Entries follow declaration order, so getEntries and
 * ordinal() place PAUSED_ON_NO_NETWORK at index 5.
 */
package com.oplus.gallery.photo_page.viewmodel.cloudsync;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"PMD"})
public enum PlayerStateOnNetwork {
    /**
     * 用户手动暂停
     */
    PAUSED_ON_MOBILE,
    /**
     * 用户使用流量继续播放
     */
    PLAYING_ON_MOBILE,
    /**
     * wifi下播放
     */
    PLAYING_ON_WIFI,
    /**
     * 一直播放(会把PLAYING_ON_MOBILE和PLAYING_ON_WIFI合并)
     */
    KEEP_PLAYING,
    /**
     * 一直暂停(会把PAUSED_ON_MOBILE和PAUSED_ON_NO_NETWORK合并)
     */
    KEEP_PAUSED,

    /**
     * 断网后暂停
     */
    PAUSED_ON_NO_NETWORK;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PlayerStateOnNetwork> getEntries() {
        return $ENTRIES;
    }
}
