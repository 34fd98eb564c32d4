/*
 * Checks that the hard-coded cloud package is installed and is also flagged as a system app, and
 * logs the result before returning it. A first package lookup tests whether the package is
 * installed. Only when that lookup succeeds does a second lookup read the ApplicationInfo flags. A
 * failed lookup makes the result false instead of throwing an exception.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.cloud.sdk.base.CloudLogUtils;

public class CloudServiceChecker {

    /**
     * Returns true only when both lookups succeed and the system flag bit is set, and false in
     * every other case. The context must be non-null because getPackageManager is called on it
     * right away.
     */
    public static boolean isCloudServiceLegal(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        boolean checked;
        boolean systemFlag;
        boolean legal = false;
        try {
            // Flag 1 is PackageManager.GET_ACTIVITIES, and the returned info is thrown away. Any
            // exception here, NameNotFoundException included, is taken to mean the package is not
            // installed, and the system check is then skipped.
            packageManager.getPackageInfo("com.heytap.cloud", 1);
            installed = true;
        } catch (Exception unused) {
            installed = false;
        }
        if (installed) {
            String packageName = "com.heytap.cloud";
            boolean isSystemApp = false;
            if (TextUtils.isEmpty(packageName)) {
                Log.d("DeviceUtil", " com.heytap.cloud is not system app");
            } else {
                try {
                    ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
                    // flag 1 is ApplicationInfo.FLAG_SYSTEM
                    if (applicationInfo == null || (applicationInfo.flags & 1) == 0) {
                        systemFlag = false;
                    } else {
                        systemFlag = true;
                    }
                    if (systemFlag) {
                        Log.d("DeviceUtil", " com.heytap.cloud is system app");
                        isSystemApp = true;
                    } else {
                        Log.d("DeviceUtil", " com.heytap.cloud is not system app");
                    }
                } catch (PackageManager.NameNotFoundException unused) {
                    Log.w("DeviceUtil", "isSystemApp NameNotFoundException, packageName is com.heytap.cloud return false");
                }
            }
            // checked is a copy of isSystemApp, so legal ends up equal to installed &&
            // isSystemApp.
            if (isSystemApp) {
                checked = true;
            } else {
                checked = false;
            }
            if (checked) {
                legal = true;
            }
        }
        CloudLogUtils.i("DeviceUtil", "cloudServiceLegal:" + legal);
        return legal;
    }
}
