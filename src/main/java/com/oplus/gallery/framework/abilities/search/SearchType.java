/*
 * Defines int codes for search result types. Apart from TYPE_MASK_TYPE, each code is a distinct
 * power of two from 1 up to 131072, so codes combine as bit flags. TYPE_MASK_TYPE is 0xFFFFFFFF,
 * which has all 32 bits set and equals -1 as an int, so masking with it keeps every type bit.
 */
package com.oplus.gallery.framework.abilities.search;

import org.jetbrains.annotations.NotNull;

/**
 * 搜索类型
 */
public final class SearchType {

    @NotNull
    public static final SearchType INSTANCE = new SearchType();

    /**
     * 全类型掩码
     */
    public static final int TYPE_MASK_TYPE = 0xFFFFFFFF;

    /**
     * 最近时间分类
     */
    public static final int TYPE_RECENT_TIME = 2048;

    /**
     * 记录
     */
    public static final int TYPE_RECORD = 4096;

    /**
     * 文件名
     */
    public static final int TYPE_FILE_NAME = 16384;

    /**
     * 多模态搜索结果
     */
    public static final int TYPE_MULTI_MODAL_SEARCH = 32768;

    /**
     * 索引搜索结果
     */
    public static final int TYPE_INDEX_SEARCH = 65536;

    /**
     * 其他类型
     */
    public static final int TYPE_OTHER = 131072;

    /**
     * Bits combine with | and are tested with &. For example, TYPE_LABEL | TYPE_LOCATION is 8 | 32
     * = 40, and 40 & TYPE_LOCATION is nonzero while 40 & TYPE_DATETIME is 0.
     */
    public static final int TYPE_OCR = 1;

    public static final int TYPE_PERSON = 2;

    /**
     * 回忆相册
     */
    public static final int TYPE_MEMORIES_ALBUM = 1024;

    /**
     * 引导标签
     */
    public static final int TYPE_GUIDE_LABEL = 128;

    /**
     * 子标签
     */
    public static final int TYPE_CHILD_LABEL = 64;

    /**
     * 多标签
     */
    public static final int TYPE_MULTI_LABEL = 256;

    /**
     * 特殊标签
     */
    public static final int TYPE_SPECIAL_LABEL = 512;

    public static final int TYPE_LABEL = 8;

    public static final int TYPE_DATETIME = 16;

    public static final int TYPE_LOCATION = 32;

    public static final int TYPE_ALL_PHOTO = 8192;


    /**
     * Takes bit value 4, the gap between TYPE_PERSON (2) and TYPE_LABEL (8).
     */
    public static final int TYPE_ALBUM = 4;
}
