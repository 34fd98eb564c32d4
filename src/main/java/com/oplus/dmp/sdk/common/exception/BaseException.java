/*
 * Unchecked exception base for the SDK that carries an integer error code and a level alongside
 * the message. getMessage and toString read these fields, so callers can inspect the code without
 * parsing the text.
 */
package com.oplus.dmp.sdk.common.exception;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

/**
 * DmpSdk 的异常基类
 */
public class BaseException extends RuntimeException {
    public String mMessage;
    public int mErrorCode;
    public int mLevel;

    public BaseException(String message, Exception cause, int errorCode, int level) {
        super(message, cause);
        mMessage = message;
        mErrorCode = errorCode;
        mLevel = level;
    }

    public BaseException(String message, int errorCode, int level) {
        super(message);
        mMessage = message;
        mErrorCode = errorCode;
        mLevel = level;
    }

    /**
     * mMessage stays null here, so getMessage falls back to Throwable's own message, which for
     * this cause-only constructor is the cause's toString.
     */
    public BaseException(Exception cause, int errorCode, int level) {
        super(cause);
        mErrorCode = errorCode;
        mLevel = level;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getLevel() {
        return mLevel;
    }

    @Override
    public String getMessage() {
        return mMessage == null ? super.getMessage() : mMessage;
    }

    @Override
    public String toString() {
        StringBuilder sb = LogTextBuilderUtils.newLogBuilder("message:");
        return sb.append(getMessage()).append("; errorCode:")
                .append(mErrorCode)
                .append("; level:")
                .append(mLevel).toString();
    }
}
