/*
 * Names four directions a view can slide; getEntries returns an entry list built once from
 * values() when the enum class loads.
 */
package com.oplus.gallery.foundation.util.ext;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ViewSlideDirection {

    /**
     * 左方向/右布局
     */
    START,

    /**
     * 上方向
     */
    TOP,

    /**
     * 右方向/左布局
     */
    END,

    /**
     * 下方向
     */
    BOTTOM;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ViewSlideDirection> getEntries() {
        return $ENTRIES;
    }
}
