/*
 * States an image quality enhance run can be in: idle, start, success, record success, failure,
 * two cancel steps, restore, and specific outcomes such as day limit, timeout, network, server and
 * content-check errors, or offline.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ImageQualityEnhanceStatus {
    IDLE,
    ENHANCE_START,
    ENHANCE_SUCCESS,
    ENHANCE_RECORD_OPT_SUCCESS,
    ENHANCE_FAIL,
    ENHANCE_CANCEL_START,
    ENHANCE_CANCEL_END,
    ENHANCE_RESTORE,

    REACH_DAY_LIMIT,

    TIMEOUT,

    NETWORK_DISCONNECTION,

    NETWORK_ERROR,

    SERVER_BUSY_ERROR,

    CONTENT_DOUBTFUL,

    CONTENT_REFUSE,

    CONTENT_REFUSE_PUNISH,

    UNKNOWN_ERROR,

    ENHANCE_OFFLINE;

    /**
     * Built once at class load from values(), so getEntries returns the same shared list on every
     * call instead of a fresh array copy.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ImageQualityEnhanceStatus> getEntries() {
        return $ENTRIES;
    }
}
