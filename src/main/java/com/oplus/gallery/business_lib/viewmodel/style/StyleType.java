/*
 * Lists the kinds of thumbnail style that a style pool is keyed by, and exposes them as one shared
 * Kotlin EnumEntries list.
 */
package com.oplus.gallery.business_lib.viewmodel.style;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum StyleType
{
    TYPE_RECT_THUMB_STYLE,
    TYPE_THUMB_STYLE,
    TYPE_CIRCLE_THUMB_STYLE,
    TYPE_GRID_THUMB_STYLE,
    TYPE_DRAWABLE_THUMB_STYLE,
    TYPE_SHARE_ALBUM_THUMB_STYLE,
    TYPE_PERSON_COVER_THUMB_STYLE,
    TYPE_EXPLORE_PERSON_THUMB_STYLE,
    TYPE_EXPLORE_LOCATION_THUMB_STYLE,
    TYPE_EXPLORE_LABEL_THUMB_STYLE,
    TYPE_EXPLORE_MEMORY_THUMB_STYLE,
    TYPE_GRID_ITEM_MASK_THUMB_STYLE,
    TYPE_MEMORY_DETAIL_THUMB_STYLE,
    TYPE_SELECTION_PREVIEW_THUMB_STYLE;

    /**
     * Built once from values() when the enum loads, so every getEntries call returns the same list
     * in declaration order, with TYPE_RECT_THUMB_STYLE first.
     */
    private static final EnumEntries<StyleType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<StyleType> getEntries()
    {
        return ENTRIES;
    }
}
