/*
 * Names the UI bean ids of the personalized watermark edit flow. They run from initial data and
 * colorful-background bitmap loading, through picture add and delete, reset and finish, to
 * animator updates, style JSON changes, text edits and camera bitmaps.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum WatermarkPersonalizedEditUiBeanId {
    NONE,
    INIT_DATA,
    INIT_COLORFUL_BG_BITMAP,
    PICTURE_DELETE,
    PICTURE_ADD,
    RESET,
    PERSONALIZED_EDIT_FINISH,
    OPERATING_ANIMATOR_UPDATE,
    CHANGE_STYLE_JSON,
    UPDATE_TEXT_EDIT_DATA,
    WATERMARK_CAMERA_GET_BITMAP;

    @NotNull
    public static EnumEntries<WatermarkPersonalizedEditUiBeanId> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
