// Stand-in for the system's inner application info wrapper: hands on to ApplicationInfo; a plain
// Android phone has no app freezing, so the freeze state reads as 0 and can't be set.
package com.calvofen.inner.content.pm;

import android.content.pm.ApplicationInfo;

public class ApplicationInfoWrapper {
    public static boolean isSystemApp(ApplicationInfo appInfo) {
        return appInfo.isSystemApp();
    }

    public static long getVersionCode(ApplicationInfo appInfo) {
        return appInfo.longVersionCode;
    }

    public static String getBaseCodePath(ApplicationInfo appInfo) {
        return appInfo.getBaseCodePath();
    }

    public static int getColorFreezeState(ApplicationInfo appInfo) {
        return 0;
    }

    public static void setColorFreezeState(ApplicationInfo appInfo, int state) {
    }
}
