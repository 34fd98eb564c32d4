/*
 * States for whether an image's edge information exists, is absent, or has not been scanned yet.
 */
package com.oplus.gallery.business_lib.supertext;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 图片EdgeAi状态
 */
public enum ImageEdgeState {
    /**
     * 存在有效边缘信息
     */
    AVAILABLE,
    /**
     * 无有效边缘信息
     */
    UNAVAILABLE,
    /**
     * 未扫描过
     */
    UNSCANNED;

    /**
     * Created once from values(), so getEntries returns one shared list in declaration order.
     */
    private static final EnumEntries<ImageEdgeState> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ImageEdgeState> getEntries() {
        return ENTRIES;
    }
}
