/*
 * Tags naming which piece of OLive editing state an update carries, such as the cover, the sliding
 * position, the video range, the thumbnails or the loading state; NONE means nothing is updated.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OliveBeanId {
    /** 不设置更新 */
    NONE,
    /** 恢复 */
    RECOVER,
    /** 设置初始封面图 */
    INIT_COVER,
    /** 设置封面图 */
    COVER,
    /** 视频滑动 */
    SLIDING,
    /** 视频总时长 */
    TOTAL_DURATION,
    /** 缩略图列表 */
    THUMBNAIL_LIST,
    /** 吸附列表 */
    ADSORBENT_LIST,
    /** 视频开始时间 */
    START_TIME,
    /** 视频结束时间 */
    END_TIME,
    /** VideoCoverProcessor 加载状态刷新 */
    COVER_PROCESSOR_LOADING_STATE_REFRESH;

    /**
     * Built once from values(), so getEntries always hands back this same list.
     */
    private static final EnumEntries<OliveBeanId> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<OliveBeanId> getEntries() {
        return entries;
    }
}
