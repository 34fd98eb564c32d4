// Stand-in for the cloud SDK's account answer callback.
package com.heytap.cloudkit.libcommon.account;

public interface ICloudAccountCallback {
    void onComplete(CloudAccount account);
}
