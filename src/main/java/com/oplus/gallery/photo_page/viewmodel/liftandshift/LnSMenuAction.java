/*
 * Lists four menu actions, SHARE, COPY, SAVE and STICKER, and exposes them as a Kotlin EnumEntries
 * list in that order.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LnSMenuAction {
    SHARE,
    COPY,
    SAVE,
    STICKER,
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<LnSMenuAction> getEntries() {
        return $ENTRIES;
    }
}
