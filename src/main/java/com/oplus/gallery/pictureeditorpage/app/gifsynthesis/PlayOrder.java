/*
 * getEntries returns a cached EnumEntries list. GifSynthesisTrackConstant.Value holds matching
 * report codes: ORDER_POSITIVE 1, ORDER_REVERSE 2 and ORDER_FETCH 3.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 播放顺序.
 */
public enum PlayOrder {
    ORDER_POSITIVE,
    ORDER_REVERSE,
    ORDER_FETCH;

    private static final EnumEntries<PlayOrder> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PlayOrder> getEntries() {
        return $ENTRIES;
    }
}
