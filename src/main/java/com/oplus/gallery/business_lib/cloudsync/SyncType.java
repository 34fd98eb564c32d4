/*
 * Four kinds of sync work: metadata, upload, download and downloading the original. getEntries
 * returns them in declaration order, so that order is the order callers see.
 */
package com.oplus.gallery.business_lib.cloudsync;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SyncType {
    /**
     * 元信息
     */
    METADATA,
    /**
     * 上载
     */
    UPLOAD,
    /**
     * 下载
     */
    DOWNLOAD,
    /**
     * 下载原图
     */
    DOWNLOAD_ORIGIN;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SyncType> getEntries() {
        return $ENTRIES;
    }
}
