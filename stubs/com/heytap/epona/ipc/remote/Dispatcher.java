// Stand-in for the IPC library's server side registry of remote binders by module name.
package com.heytap.epona.ipc.remote;

import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Dispatcher {
    public final Map<String, IBinder> a = new ConcurrentHashMap<>();
}
