/*
 * Declares a fixed set of identifiers, grouped by blank lines, with no fields or behavior of its
 * own beyond exposing them as entries.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 贴纸选择ID的枚举类。
 */
public enum StickerSelectionBeanId {
    NONE,
    RECENT_STICKER_ITEMS,
    CUSTOM_STICKER_ITEMS,
    DELETE_RECENT_STICKERS,

    CLICK_RECENT_SELECT_ALL,
    CLEAR_RECENT_SELECT_STATE,

    CLICK_RECENT_STICKER_SINGLE,

    CLICK_CUSTOM_SELECT_ALL,
    CHANGE_SELECT_ITEM_VISIBLE,
    DELETE_CUSTOM_STICKERS,
    CLEAR_CUSTOM_SELECT_STATE,

    CLICK_CUSTOM_STICKER_SINGLE
    ;

    /**
     * Built once from values() at class load, so getEntries returns declaration order without a
     * new array per call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Gets all enum entries.
     *
     * @return a list of enum entries for [StickerSelectionBeanId]
     */
    @NotNull
    public static EnumEntries<StickerSelectionBeanId> getEntries() {
        return $ENTRIES;
    }
}
