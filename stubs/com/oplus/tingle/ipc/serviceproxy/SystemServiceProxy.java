// Stand-in for the system-service proxy library's base proxy: the binder that serves the calls.
package com.oplus.tingle.ipc.serviceproxy;

import android.os.IBinder;

public abstract class SystemServiceProxy {
    public IBinder mSlaveBinder;
}
