// Stand-in for the system add-on library's record of an app on top of the screen.
package com.heytap.addon.app;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;

public class OplusAppInfo {
    public ApplicationInfo appInfo;
    public ComponentName topActivity;
    public int windowingMode;
    public int displayId;
}
