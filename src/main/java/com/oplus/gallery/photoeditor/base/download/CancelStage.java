package com.oplus.gallery.photoeditor.base.download;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 模型下载进程阶段
 */
public enum CancelStage {
    /**
     * 模型未开始下载
     */
    NOT_DOWNLOAD,

    /**
     * 模型正在下载中
     */
    DOWNLOADING,

    /**
     * 模型已经下载完成正在更新
     */
    UPDATING;

    /**
     * CancelStage.getEntries()
     *
     * @return CancelStage
     */
    @NotNull
    public static EnumEntries<CancelStage> getEntries() {
        // Entries follow declaration order NOT_DOWNLOAD, DOWNLOADING, UPDATING, and are built once
        // from values().
        return $ENTRIES;
    }

    /**
     * private static final EnumEntries $ENTRIES
     */
    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
