// Stand-in for the cloud SDK's space query. The cloud is not rebuilt and the account is signed
// out, so the query answers with the not-signed-in error.
package com.heytap.cloudkit.libsync.space;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudResponseCallback;
import com.heytap.cloudkit.libsync.service.CloudSpaceInfo;
import com.heytap.cloudkit.libsync.service.ICloudSpaceInfoInterface;

public final class CloudInfoQueryUtil {
    private CloudInfoQueryUtil() {
    }

    public static void requestCloudSpaceInfo(ICloudResponseCallback<CloudSpaceInfo> callback) {
        a(callback);
    }

    /** The cross-process form: answers the binder callback. */
    public static void requestCloudSpaceInfo(ICloudSpaceInfoInterface callback) {
        try {
            callback.onError(CloudKitError.createNotLoginError());
        } catch (android.os.RemoteException e) {
            android.util.Log.e("CloudInfoQueryUtil", "requestCloudSpaceInfo " + e);
        }
    }

    /** Answers the callback. */
    public static void a(ICloudResponseCallback<?> callback) {
        callback.onError(CloudKitError.createNotLoginError());
    }
}
