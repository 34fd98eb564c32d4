// Stand-in for the phone's older app-lock service. A plain Android phone has no app lock: no app
// is locked and no app is private.
package com.calvofen.app;

import android.os.UserHandle;

import java.util.HashMap;
import java.util.Map;

public class ColorAccessControlManager {
    public static final int USER_CURRENT = UserHandle.USER_CURRENT;

    private static final ColorAccessControlManager INSTANCE = new ColorAccessControlManager();

    public static ColorAccessControlManager getInstance() {
        return INSTANCE;
    }

    public boolean getApplicationAccessControlEnabledAsUser(String packageName, int userId) {
        return false;
    }

    public Map<String, Integer> getPrivacyAppInfo(int param) {
        return new HashMap<>();
    }
}
