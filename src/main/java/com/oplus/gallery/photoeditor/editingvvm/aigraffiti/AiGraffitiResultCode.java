/*
 * Holds the integer result codes of an AI graffiti request: success, still processing, and
 * specific failure reasons.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti;

import org.jetbrains.annotations.NotNull;

public final class AiGraffitiResultCode {
    /**
     * Codes 0 and 1 are not failures; every other constant here names a failure reason.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_PROCESSING = 1;
    public static final int ERROR_CODE_NETWORK = 2;
    public static final int ERROR_CODE_SENSITIVE = 3;
    public static final int ERROR_CODE_SERVER = 4;
    public static final int ERROR_CODE_OTHER = 5;
    public static final int ERROR_CODE_NO_NETWORK = 6;
    public static final int ERROR_CODE_TIMEOUT = 7;
    public static final int ERROR_CODE_BUSY = 8;
    public static final int ERROR_CODE_CANCEL = 9;
    /**
     * Breaks the small consecutive run of codes, so code that checks codes by range must handle
     * this one on its own.
     */
    public static final int ERROR_CODE_OFFLINE = 404;

    /**
     * The table defines no codes 10 or 11, so a received value of 10 or 11 matches no constant
     * here.
     */
    public static final int ERROR_CODE_LIMIT_TWO = 12;

    /**
     * 错误码：输入是空画笔的图片
     */
    public static final int ERROR_CODE_NULL_PAINT = 13;

    /**
     * 错误码：存储空间不足
     */
    public static final int ERROR_CODE_ERROR_SPACE = 14;

    /**
     * 错误码：图片内有人像
     */
    public static final int ERROR_CODE_ERROR_PEOPLE = 15;

    /**
     * The constants are static, so callers can read them without this instance.
     */
    @NotNull
    public static final AiGraffitiResultCode INSTANCE = new AiGraffitiResultCode();
}
