/*
 * States for whether OCR found text in an image, found nothing, or has not yet scanned it.
 */
package com.oplus.gallery.business_lib.supertext;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 图片OCR状态
 */
public enum ImageTextState {
    /**
     * 存在有效文本
     */
    AVAILABLE,
    /**
     * 图片存在，但识别结果为空
     */
    EMPTY,
    /**
     * 未扫描过
     */
    UNSCANNED;

    /**
     * Created once from values(), so getEntries returns one shared list in declaration order.
     */
    private static final EnumEntries<ImageTextState> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ImageTextState> getEntries() {
        return ENTRIES;
    }
}
