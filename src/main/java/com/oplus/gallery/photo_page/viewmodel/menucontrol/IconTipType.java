/*
 * Enum of icon tip kinds with one constant, SPRING_WATERMARK, and entries exposed as a Kotlin
 * EnumEntries list.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum IconTipType {
    SPRING_WATERMARK,
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<IconTipType> getEntries() {
        return $ENTRIES;
    }
}
