// Stand-in for the search SDK's argument exception: a BaseException with a message and an error code.
package com.oplus.dmp.sdk.common.exception;

public class IllegalArgumentException extends BaseException {
    public IllegalArgumentException(String message) {
        this(message, 0);
    }

    public IllegalArgumentException(String message, int errorCode) {
        super(message, errorCode, 0);
    }
}
