// Stand-in for the capability service SDK's answer on a client's capability and authorization.
package com.oplus.ocs.base.common;

public class CapabilityInfo {
    /** The authorization outcome; 1001 means authorized. */
    public static class AuthResult {
        private final int errorCode;

        public AuthResult(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrrorCode() { return errorCode; }
    }

    private final AuthResult authResult;

    public CapabilityInfo(AuthResult authResult) {
        this.authResult = authResult;
    }

    public AuthResult getAuthResult() { return authResult; }
}
