// Stand-in for the cloud SDK's app label lookup.
package com.heytap.cloudkit.libcommon.utils;

import android.content.Context;

public final class CloudAppInfoUtils {
    private CloudAppInfoUtils() {
    }

    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? context.getPackageName() : label.toString();
    }
}
