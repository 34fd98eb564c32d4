// Stand-in for the cloud SDK's offline operation report: there is no cloud server here, so the
// report fails with the not-signed-in error.
package com.heytap.cloudkit.libsync.offline;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ICloudResponseCallback;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class CloudReportOfflineUtil {
    private CloudReportOfflineUtil() {
    }

    public static void reportOfflineOperation(String module, CloudDataType dataType, String operator, ICloudResponseCallback<Boolean> callback) {
        callback.onError(CloudKitError.createNotLoginError());
    }
}
