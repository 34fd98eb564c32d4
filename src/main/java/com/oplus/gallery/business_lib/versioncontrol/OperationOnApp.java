/*
 * Five constants naming an operation on an app. getEntries returns them as a Kotlin list in
 * declaration order.
 */
package com.oplus.gallery.business_lib.versioncontrol;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum OperationOnApp {
    START,
    UPDATE,
    INSTALL,
    ENABLE,
    ERROR;

    @NotNull
    private static final EnumEntries<OperationOnApp> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<OperationOnApp> getEntries() {
        return entries;
    }
}
