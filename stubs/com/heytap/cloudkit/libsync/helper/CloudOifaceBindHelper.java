// Stand-in for the cloud SDK's check whether a transfer runs on the performance-boost thread
// binding (a system service that isn't here): never.
package com.heytap.cloudkit.libsync.helper;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

public final class CloudOifaceBindHelper {
    private CloudOifaceBindHelper() {
    }

    public static boolean isOifaceBind(CloudIOFile cloudIOFile) {
        return false;
    }
}
