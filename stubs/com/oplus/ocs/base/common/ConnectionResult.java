// Stand-in for the capability service SDK's connection outcome: an error code and message.
package com.oplus.ocs.base.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;
    private final String errorMessage;

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorMessage() { return errorMessage; }
    public boolean isSuccess() { return errorCode == SUCCESS; }

    @Override
    public String toString() { return "ConnectionResult[" + errorCode + ", " + errorMessage + "]"; }
}
