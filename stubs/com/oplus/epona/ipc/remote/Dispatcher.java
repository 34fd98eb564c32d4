// Stand-in for the IPC library's server side registry of remote binders and their keys.
package com.oplus.epona.ipc.remote;

import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Dispatcher {
    public final Map<String, IBinder> cachedBinders = new ConcurrentHashMap<>();
    public final Map<String, String> registeredKeys = new ConcurrentHashMap<>();
}
