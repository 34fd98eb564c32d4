package com.oplus.gallery.framework.abilities.watermark;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 页面背景类型(黑, 白, 高斯模糊) / Page background types (Black, White, Gaussian Blur).
 */
public enum FrameBackgroundColor {
    /**
     * Declaration order fixes each constant's ordinal and the order in which getEntries lists
     * them.
     */
    WHITE, BLACK, BLUR;

    @NotNull
    public static EnumEntries<FrameBackgroundColor> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(FrameBackgroundColor.values());
}
