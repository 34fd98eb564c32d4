// Stand-in for the system add-on library's version checks: Android levels come from Build.
package com.heytap.addon.utils;

import android.os.Build;

public final class VersionUtils {
    private VersionUtils() {
    }

    public static boolean greaterOrEqualsToQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean greaterOrEqualsToR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
