/*
 * Lists the possible outcomes of an edit request, each pairing an integer code, a log message and
 * a success flag. Codes run from 1 down to -6. Only PREPARED (1) and SUCCESS (0) are flagged as
 * successful, and each negative code names one failure cause.
 */
package com.oplus.gallery.framework.abilities.editing.editor;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EditorRequestResult {
    /**
     * Counts as success even though its code is 1, so an isSuccess check accepts it while a check
     * for code == 0 would not.
     */
    RESULT_REQUEST_PREPARED(1, "edit request had prepared",true),
    RESULT_SUCCESS(0, "edit success",true),
    RESULT_FAILURE(-1, "edit failure",false),
    RESULT_FAILURE_BY_NOT_SUPPORT_ASSET(-2, "edit failure by not support asset",false),
    RESULT_FAILURE_BY_USER_CANCEL(-3, "edit failure by user cancel",false),
    RESULT_FAILURE_BY_REQUEST_PARAM_INVALID(-4, "edit failure by request param invalid",false),
    RESULT_FAILURE_BY_LOAD_ALGO_SOURCE_ERROR(-5, "edit failure by load algo source error",false),
    RESULT_FAILURE_BY_DRIVE_ALGO_SOURCE_ERROR(-6, "edit failure by drive algo source error",false);

    /**
     * Created once from values(), so getEntries hands out one shared list in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int resultCode;

    @NotNull
    private final String resultMsg;

    private final boolean isSuccess;

    EditorRequestResult(int resultCode, String resultMsg, boolean isSuccess) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.isSuccess = isSuccess;
    }

    public final int getResultCode() {
        return resultCode;
    }

    @NotNull
    public final String getResultMsg() {
        return resultMsg;
    }

    public final boolean isSuccess(){
        return isSuccess;
    }

    @NotNull
    public static EnumEntries<EditorRequestResult> getEntries() {
        return $ENTRIES;
    }
}
