// Stand-in for the AI service SDK's authorisation callback: told whether the OCS authorisation passed.
package com.oplus.aiunit.auth;

public interface AuthCallback {
    void onSuccess();

    void onFail(int errorCode);
}
