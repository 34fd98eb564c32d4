/*
 * Background type of a personalized watermark, either LIGHT or DARK. getEntries lists both in
 * declaration order.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BackgroundType {
    LIGHT,
    DARK;

    @NotNull
    public static EnumEntries<BackgroundType> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
