// Stand-in for the IPC library's client side binder cache: hands replies to their callbacks and
// forgets binders that died.
package com.heytap.epona.ipc.local;

import android.os.IBinder;

import com.heytap.epona.ITransferCallback;
import com.heytap.epona.Response;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RemoteTransfer {
    private final Map<String, IBinder> binders = new ConcurrentHashMap<>();

    public static void a(ITransferCallback callback, Response response) {
        callback.onReceive(response);
    }

    public static void b(RemoteTransfer transfer, String key) {
        transfer.binders.remove(key);
    }
}
