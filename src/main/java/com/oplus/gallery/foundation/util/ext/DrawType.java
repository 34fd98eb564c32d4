/*
 * Lists three ways to fit content into a view; getEntries returns an entry list built once from
 * values() when the enum class loads.
 */
package com.oplus.gallery.foundation.util.ext;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DrawType {

    /**
     * 中间裁切充满
     */
    CENTER_CROP,
    /**
     * 等比适应屏幕
     */
    CENTER_INSIDE,

    /**
     * 以原始尺寸在中央适应
     */
    CENTER;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<DrawType> getEntries() {
        return $ENTRIES;
    }
}
