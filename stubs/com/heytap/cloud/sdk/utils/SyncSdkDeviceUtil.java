// Stand-in for the cloud app SDK's caller check: only the device's cloud service app may call
// the app's agent services. That app isn't on this device, so no caller passes.
package com.heytap.cloud.sdk.utils;

import android.content.Context;

public final class SyncSdkDeviceUtil {
    private SyncSdkDeviceUtil() {
    }

    /** True when the device's cloud service app is installed and genuine: never here. */
    public static boolean isCloudServiceLegal(Context context) {
        return false;
    }

    /** True when the calling uid belongs to the cloud service app: never here. */
    public static boolean isCloudServiceCall(Context context, int uid) {
        return false;
    }
}
