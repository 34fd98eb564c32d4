// Stand-in for the synergy SDK's newer package: the same type as the first commit's com.heytap.synergy one.
package com.oplus.synergy.api;

/**
 * Holds a session id, result code and error message. It is not Parcelable. toString prints null
 * fields as "null".
 */
public class Header {
    private int code;
    private String errorMsg;
    private String sessionId;

    public int getCode() {
        return this.code;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String toString() {
        return "Header{sessionId='" + this.sessionId + "', code=" + this.code + ", errorMsg='" + this.errorMsg + "'}";
    }
}
