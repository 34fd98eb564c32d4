/*
 * Holds the SDK's long error codes and a file tag key, and turns an error code into a short
 * English message. getErrorMessage is an instance method, so callers reach it through the shared
 * INSTANCE.
 */
package com.oplus.aiwidgets.sdk.data;

import org.jetbrains.annotations.NotNull;

/**
 * 全局静态变量存放处
 **/
public final class AIWidgetConstant {

    //错误返回码

    /**
     * 正确码
     */
    public static final long ERROR_NO = 0;
    /**
     * 规则不匹配错误码
     */
    public static final long ERROR_NOT_MATCH_RULES = -1;
    /**
     * 功能不支持错误码
     */
    public static final long ERROR_FEATURE_NOT_SUPPORT = -2;
    /**
     * 文件选择数目规则不匹配错误码
     */
    public static final long ERROR_FILE_SELECTED_NUM = -3;
    /**
     * AI服务不支持错误码
     */
    public static final long ERROR_AI_SERVICE_NOT_SUPPORT = -4;
    /**
     * 用户取消错误码
     */
    public static final long ERROR_ABORTED = -4;
    /**
     * 错误的数据错误码
     */
    public static final long ERROR_INVALID_DATA = -5;
    /**
     * 无效的状态错误码
     */
    public static final long ERROR_INVALID_STATE = -6;
    @NotNull
    public static final String KEY_FILE_TAG = "file_tag";
    /**
     * 单例类
     **/
    @NotNull
    public static final AIWidgetConstant INSTANCE = new AIWidgetConstant();

    /**
     * 按照错误码返回给用户不同的提示。
     *
     * @param errorCode 错误码
     * @return 返回不同的错误文本提示给用户。
     */
    @NotNull
    public final String getErrorMessage(long errorCode) {
        // Compares the code against the constants in order, and the first match wins. For example,
        // -3 fails the first three checks and returns "not support".
        if (errorCode == ERROR_NO) {
            return "OK";
        } else if (errorCode == ERROR_NOT_MATCH_RULES) {
            return "not match rule";
        } else if (errorCode == ERROR_FEATURE_NOT_SUPPORT) {
            return "not support";
        } else if (errorCode == ERROR_FILE_SELECTED_NUM) {
            // A file count mismatch reuses the generic "not support" text instead of having a
            // message of its own.
            return "not support";
        } else if (errorCode == ERROR_ABORTED) {
            return "aborted";
        } else {
            // Any other value, positive ones included, also yields "not support".
            return "not support";
        }
    }
}
