/*
 * Two page modes, showing all media or only picked media, each carrying its integer code from
 * PickedDayConstant so a mode can be stored or passed as a plain int.
 */
package com.oplus.gallery.business_lib.seniorpicked;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PageState {
    STATE_ALL_MEDIA(PickedDayConstant.PAGE_STATE_ALL_MEDIA),

    STATE_PICKED_MEDIA(PickedDayConstant.PAGE_STATE_PICKED_MEDIA);

    /**
     * Built once from values(), so getEntries returns the same shared list in declaration order on
     * every call.
     */
    private static final EnumEntries<PageState> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    PageState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    @NotNull
    public static EnumEntries<PageState> getEntries() {
        return ENTRIES;
    }
}
