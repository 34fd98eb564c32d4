/*
 * Unchecked exception that carries error info built from an error type, logging a warning each
 * time one is constructed.
 */
package com.ai.slp.library.base.exception;

import com.sybetro.library.common.log.Logs;

public class SlpRuntimeException extends RuntimeException {

    public final ErrorInfo info;

    public ErrorInfo getErrorInfo() {
        return info;
    }

    public SlpRuntimeException(IErrorType type, String message) {
        this(type, message, null);
    }

    public SlpRuntimeException(IErrorType type, String message, Throwable cause) {
        super(message, cause);
        // Built after super(), so the message and cause are already set when this exception is
        // handed to ErrorInfo.
        this.info = new ErrorInfo(type, this);
        Logs.WARNS.logSplit(this.getClass().getName(), null, 1, 0, "NewException::" + this);
    }

    public SlpRuntimeException(IErrorType code, Throwable cause) {
        // Reuses the cause's message, so a null cause throws NullPointerException here.
        this(code, cause.getMessage(), cause);
    }
}
