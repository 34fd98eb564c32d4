/*
 * Lists gallery-side failures of AI editing. Each constant pairs an integer error code from
 * AIEditTrackerConstant.Value with a fixed English description, and callers read both through
 * getCode and getMsg.
 */
package com.oplus.gallery.foundation.tracing.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * AIEditGalleryError
 */
public enum AIEditGalleryError {
    /**
     * ERROR_DOWNLOAD_PREVIEW_BITMAP - download preview bitmap failed
     */
    ERROR_DOWNLOAD_PREVIEW_BITMAP(AIEditTrackerConstant.Value.ERROR_CODE_GALLERY_DOWNLOAD, "download preview bitmap failed"),

    /**
     * ERROR_ALGORITHM_OFFLINE - function has offline
     */
    ERROR_ALGORITHM_OFFLINE(AIEditTrackerConstant.Value.ERROR_CODE_GALLERY_OFFLINE, "current Algorithm has offline"),

    /**
     * ERROR_FUNCTION_BANNED - current function is banned
     */
    ERROR_FUNCTION_BANNED(AIEditTrackerConstant.Value.ERROR_CODE_GALLERY_BANNED, "current function has banned");

    /**
     * Built once from values() in declaration order, so getEntries hands back the same shared list
     * on every call.
     */
    private static final EnumEntries<AIEditGalleryError> $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * 错误码
     */
    private final int code;

    /**
     * 描述
     */
    @NotNull
    private final String msg;

    /**
     * Each constant passes its Value code here, so ERROR_FUNCTION_BANNED carries code 3 with the
     * message "current function has banned".
     */
    AIEditGalleryError(final int code, @NotNull final String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * code
     *
     * @return code
     */
    public final int getCode() {
        return this.code;
    }

    /**
     * msg
     *
     * @return msg
     */
    @NotNull
    public final String getMsg() {
        return this.msg;
    }

    /**
     * all entries
     *
     * @return entries
     */
    @NotNull
    public static EnumEntries<AIEditGalleryError> getEntries() {
        return $ENTRIES;
    }
}
