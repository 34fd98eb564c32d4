/*
 * Save result codes: one success value, SAVE_SUCCESS, and five others (SAVE_FAIL, NO_SPACE,
 * PARAMS_ERROR, ASYNC_SAVE_RETURN, QUANTITY_LIMIT), exposed as a Kotlin EnumEntries list.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LnSSaveResultCode {
    SAVE_SUCCESS,
    SAVE_FAIL,
    NO_SPACE,
    PARAMS_ERROR,
    ASYNC_SAVE_RETURN,
    QUANTITY_LIMIT,
    ;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<LnSSaveResultCode> getEntries() {
        return $ENTRIES;
    }
}
