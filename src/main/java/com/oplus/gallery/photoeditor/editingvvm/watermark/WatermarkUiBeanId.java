/*
 * Enumerates identifiers for watermark UI actions and updates, starting with NONE and INIT_DATA
 * and covering privacy authorization and dialogs, style selection, editor state icons, spring
 * watermark data and list or watermark visibility. getEntries returns a list of all constants
 * cached once from values(). That list and ordinal() follow declaration order, so inserting or
 * reordering constants changes both.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum WatermarkUiBeanId {
    NONE,
    INIT_DATA,
    CHECK_PRIVACY_AUTHORIZE,
    PRIVACY_DIALOG_POSITIVE_CLICK,
    PRIVACY_DIALOG_NEGATIVE_CLICK,
    CHANGE_PRIVACY_WATERMARK_CUSTOM_INFO,
    ON_PRIVACY_WATERMARK_STYLE_SELECTED,
    ON_SPRING_WATERMARK_STYLE_SELECTED,
    ON_EDITOR_STATE_ICON_SELECTED,
    ON_EDITOR_STATE_ICON_UNSELECTED,
    ON_EDITOR_STATE_ICON_CLICK,
    SET_SPRING_WATERMARK_CUSTOMINFO,
    SET_SPRING_WATERMARK_LOTS,
    REFRESH_BUTTON_STATE,
    ON_EDITOR_CONFIG_CHANGE,
    ON_ANIMATE_STOPPED,
    START_FRAME_ANIMATION,
    SET_SPRING_ITEM_TEXT,
    UPDATE_COLOR_WATERMARK_TIPS_SHOW,
    SET_WATERMARK_CUSTOM_INFO,
    MARK_SPRING_WATERMARK_USED,
    SET_IS_NORMAL_LIST_VISIBLE,
    SET_IS_NORMAL_WATERMARK_VISIBLE,
    SET_IS_DEFAULT_NORMAL_WATERMARK;

    private static final EnumEntries<WatermarkUiBeanId> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<WatermarkUiBeanId> getEntries() {
        return ENTRIES;
    }
}
