// Stand-in for the push SDK's registration result callback.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int errCode, String registerId);
    void onUnRegister(int errCode);
    void onSetPushTime(int errCode, String pushTime);
    void onGetPushStatus(int errCode, int status);
    void onGetNotificationStatus(int errCode, int status);
    void onError(int errCode, String message);
}
