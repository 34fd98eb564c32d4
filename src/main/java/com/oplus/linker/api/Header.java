/*
 * Carries a session id, an integer code and an error message, each with a plain getter and setter,
 * and prints them in toString. Nothing is set at construction, so code starts at 0 and both
 * strings start as null.
 */
package com.oplus.linker.api;

import com.oplus.aiunit.vision.CommonMathUtils;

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
        StringBuilder sb = new StringBuilder("Header{");
        sb.append("sessionId='");
        sb.append(this.sessionId);
        sb.append("', code=");
        sb.append(this.code);
        sb.append(", errorMsg='");
        // The error message and closing text go through CommonMathUtils.appendAndToString, and its
        // result is returned.
        return CommonMathUtils.appendAndToString(sb, this.errorMsg, "'}");
    }
}
