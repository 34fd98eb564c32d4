/*
 * Enumerates three download levels, ordered THUMB, COMPRESSED, ORIGIN, each carrying a flag
 * marking the original file, a thumbnail size and a local file status value. getNext walks these
 * levels in declaration order, so reordering the constants changes which level follows which.
 */
package com.oplus.gallery.business_lib.cloud;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum DownloadSpec {
    THUMB(false, 360, 2),
    COMPRESSED(false, 1440, 4),
    ORIGIN(true, -1, 8);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int localFileStatus;
    private final int thumbSize;
    private final boolean isOrigin;

    DownloadSpec(boolean isOrigin, int thumbSize, int localFileStatus) {
        this.isOrigin = isOrigin;
        this.thumbSize = thumbSize;
        this.localFileStatus = localFileStatus;
    }

    public int getLocalFileStatus() {
        return localFileStatus;
    }

    /**
     * 获取 ORDINAL 值即从小到大的下一个设定值
     * 如果已经是最后一个，则返回 null
     */
    @Nullable
    public DownloadSpec getNext() {
        // Declaration order drives the step: THUMB gives COMPRESSED, COMPRESSED gives ORIGIN, and
        // ORIGIN, as the last constant, gives null.
        if (ordinal() == values().length - 1) {
            return null;
        }
        return values()[ordinal() + 1];
    }

    public int getThumbSize() {
        return thumbSize;
    }


    public boolean isOrigin() {
        return isOrigin;
    }

    @NotNull
    public static EnumEntries<DownloadSpec> getEntries() {
        return $ENTRIES;
    }
}
