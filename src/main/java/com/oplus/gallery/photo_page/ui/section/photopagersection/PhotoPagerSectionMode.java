/*
 * Chooses between single and multiple ViewPager layouts for the photo pager section.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"PMD"})
public enum PhotoPagerSectionMode {
    /**
     * 单个ViewPager模式，视频通过替代逻辑播放，不做滑入后自动播放的特殊处理
     */
    SINGLE,
    /**
     * 多个ViewPager模式，横向滑入后视频自动播放，纵向区域按ViewPage数量切分统一管理（或者统一管理平移一半的双ViewPager）
     */
    MULTIPLE;

    // Built once at class load from values(), so getEntries returns the same list, SINGLE then
    // MULTIPLE, on every call.
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PhotoPagerSectionMode> getEntries() {
        return $ENTRIES;
    }
}
