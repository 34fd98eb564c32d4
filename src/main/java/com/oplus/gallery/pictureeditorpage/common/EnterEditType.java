package com.oplus.gallery.pictureeditorpage.common;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 进入编辑页的类型。
 */
public enum EnterEditType {
    /**
     * 默认、普通图片编辑。
     */
    PHOTO_DEFAULT,

    /**
     * AI 证件照。
     */
    PHOTO_AIIDPHOTO,

    /**
     * 增强文字。
     */
    PHOTO_ENHANCE_TEXT,

    /**
     * 超级文字。
     */
    PHOTO_SUPER_TEXT,

    /**
     * 人像虚化。
     */
    PHOTO_PORTRAIT_BLUR,

    /**
     * GIF。
     */
    PHOTO_GIF,

    /**
     * 水印。
     */
    PHOTO_WATER_MARK,

    /**
     * AI 照片合影。
     */
    PHOTO_GROUP_PHOTO,

    /**
     * 外部编辑 - doodle。
     */
    EXTERNAL_DOODLE,

    /**
     * 外部编辑 - AI 修复。
     */
    EXTERNAL_AI_REPAIR,

    /**
     * 外部编辑 - AI 证件照。
     */
    EXTERNAL_AI_ID_PHOTO,

    /**
     * 外部编辑 - AI 消除笔。
     */
    EXTERNAL_AI_ELIMINATION,

    /**
     * 外部编辑 - AI 照片合影。
     */
    EXTERNAL_AI_GROUP_PHOTO,

    /**
     * 拖动图片新实例进入编辑页。
     */
    EXTERNAL_DROP_PICTURE;

    /**
     * Built once from values(), so the entries follow the declaration order and a newly added
     * constant appears in it automatically.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EnterEditType> getEntries() {
        // Every call returns the same shared instance.
        return $ENTRIES;
    }
}
