// Stand-in for the cloud SDK's account agent, implemented by the app.
package com.heytap.cloudkit.libcommon.account;

public interface ICloudAccountAgent {
    void getSignInAccount(ICloudAccountCallback callback);
    void reqSignInAccount(ICloudAccountCallback callback);
    void refreshTokenWhenTokenExpire(ICloudAccountCallback callback);
}
