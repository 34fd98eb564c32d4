// Stand-in for the caller check library's package facts: uid and the platform data (the
// app's version name).
package com.heytap.shield.utils;

import android.content.Context;

public final class PackageUtils {
    private PackageUtils() {
    }

    public static int getUid(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0).uid;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getAppPlatformData(Context context, String pkg) {
        if (context == null) {
            return "";
        }
        try {
            String version = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }
}
