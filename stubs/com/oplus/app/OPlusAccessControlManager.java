// Stand-in for the system's app-lock service. A plain Android phone has no app lock: no app is
// locked or hidden, and no change is ever reported to the observers kept here.
package com.oplus.app;

import android.os.UserHandle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class OPlusAccessControlManager {
    public static final int USER_CURRENT = UserHandle.USER_CURRENT;

    private static final OPlusAccessControlManager INSTANCE = new OPlusAccessControlManager();
    private final CopyOnWriteArrayList<IOplusAccessControlObserver> observers = new CopyOnWriteArrayList<>();

    public static OPlusAccessControlManager getInstance() {
        return INSTANCE;
    }

    public Map<String, Integer> getAccessControlAppsInfo(String type, int userId) {
        return new HashMap<>();
    }

    public boolean getAccessControlEnabled(String packageName, int flags) {
        return false;
    }

    public boolean getApplicationAccessControlEnabledAsUser(String packageName, int userId) {
        return false;
    }

    public Map<String, Integer> getPrivacyAppInfo(int param) {
        return new HashMap<>();
    }

    public void registerAccessControlObserver(String type, IOplusAccessControlObserver observer) {
        observers.addIfAbsent(observer);
    }

    public void unregisterAccessControlObserver(String type, IOplusAccessControlObserver observer) {
        observers.remove(observer);
    }
}
