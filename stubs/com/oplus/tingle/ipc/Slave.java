// Stand-in for the system-service proxy library's client side: holds the binder of the master
// process that serves proxied system calls (none on a plain Android phone).
package com.oplus.tingle.ipc;

import android.os.IBinder;

public class Slave {
    /** The master process's binder, or null while there is none. */
    public static IBinder a;
}
