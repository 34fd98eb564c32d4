/*
 * Three operating modes: edit, apply and cancel. getEntries returns one cached Kotlin EnumEntries
 * list, built from values() in declaration order.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OperateMode {
    EDIT,
    APPLY,
    CANCEL;

    private static final EnumEntries<OperateMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<OperateMode> getEntries() {
        return $ENTRIES;
    }
}
