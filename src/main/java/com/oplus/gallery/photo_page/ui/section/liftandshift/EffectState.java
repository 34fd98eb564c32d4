/*
 * Tracks an LnS effect's lifecycle: uninitialised, initialising, initialised but not shown, then
 * shown or hidden.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EffectState {
    /**
     * 未初始化
     */
    UNINIT,

    /**
     * 初始化中
     */
    INITIALIZING,

    /**
     * 初始化完成, 当前未显示
     */
    INIT_FINISHED,

    /**
     * 展示
     */
    SHOW,

    /**
     * 隐藏
     */
    HIDE;

    @NotNull
    public static EnumEntries<EffectState> getEntries() {
        // Returns $ENTRIES, built once from values() in declaration order.
        return $ENTRIES;
    }

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
