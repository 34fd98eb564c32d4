/*
 * Kinds of item in the personalized watermark beans: none, normal, simple and loading. getEntries
 * returns them in declaration order.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ItemType {
    NONE,
    NORMAL,
    SIMPLE,
    LOADING;

    @NotNull
    public static EnumEntries<ItemType> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
