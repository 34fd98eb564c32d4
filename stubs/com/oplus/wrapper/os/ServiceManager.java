// Stand-in for the system SDK's service lookup: hands on to android.os.ServiceManager.
package com.oplus.wrapper.os;

import android.os.IBinder;

public class ServiceManager {
    public static IBinder getService(String name) {
        return android.os.ServiceManager.getService(name);
    }

    public static IBinder checkService(String name) {
        return android.os.ServiceManager.checkService(name);
    }
}
