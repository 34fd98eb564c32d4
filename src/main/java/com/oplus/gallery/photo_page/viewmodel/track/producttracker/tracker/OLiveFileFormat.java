/*
 * Lists the two O Live file formats a playback report can name, each with a label equal to its
 * constant name. getFormat returns that label, and getEntries returns a list of the constants
 * built once in declaration order.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * OLive 文件格式
 */
public enum OLiveFileFormat {
    JPEG("JPEG"),
    HEIF("HEIF");

    private static final EnumEntries<OLiveFileFormat> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String format;

    OLiveFileFormat(@NotNull String format) {
        this.format = format;
    }

    @NotNull
    public final String getFormat() {
        return format;
    }

    @NotNull
    public static EnumEntries<OLiveFileFormat> getEntries() {
        return $ENTRIES;
    }
}
