/*
 * Lists four visibility requests, show or hide, each either plain or immediate, and exposes them
 * as Kotlin EnumEntries.
 */
package com.oplus.gallery.photo_page.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DynamicVisibility {
    /**
     * 显示出来
     */
    SHOW,

    /**
     * 隐藏起来
     */
    HIDE,

    /**
     * 立即显示出来
     */
    SHOW_IMMEDIATELY,

    /**
     * 立即隐藏起来
     */
    HIDE_IMMEDIATELY;

    @NotNull
    public static EnumEntries<DynamicVisibility> getEntries() {
        // Returns the $ENTRIES list built once from values(), so callers do not copy the array on
        // every call.
        return $ENTRIES;
    }

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
