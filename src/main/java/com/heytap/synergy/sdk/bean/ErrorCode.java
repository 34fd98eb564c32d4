package com.heytap.synergy.sdk.bean;

/**
 * Success is zero and every failure code is negative.
 */
public class ErrorCode {
    // request success
    public static final int INVOKE_SUCCESS = 0;
    // websocket is invalid
    public static final int WEBSOCKET_INAVLID = -1;
    // invalid arguments
    public static final int INVALID_ARGS = -2;
    // remote exception
    public static final int REMOTE_EXCEPTION = -3;
}
