// Stand-in for the system compat library's service lookup: hands on to android.os.ServiceManager.
package com.oplus.compat.os;

import android.os.IBinder;
import android.os.ServiceManager;

public class ServiceManagerNative {
    public static IBinder checkService(String name) {
        return ServiceManager.checkService(name);
    }
}
