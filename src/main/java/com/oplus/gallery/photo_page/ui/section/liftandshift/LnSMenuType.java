/*
 * Chooses which LnS menu to show: the default one, or the menu for multiple LnS results of a
 * custom sticker.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LnSMenuType {
    /**
     * 默认LnS菜单
     */
    DEFAULT_TYPE,

    /**
     * 表情包lns结果项菜单
     */
    CUSTOM_STICKER_MULTI_LNS_RESULT_TYPE;

    @NotNull
    public static EnumEntries<LnSMenuType> getEntries() {
        // Returns $ENTRIES, built once from values().
        return $ENTRIES;
    }

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
