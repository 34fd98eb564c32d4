// Stand-in for the IPC library's client side: hands replies to their callbacks.
package com.oplus.epona.ipc.local;

import com.oplus.epona.ITransferCallback;
import com.oplus.epona.Response;

public final class RemoteTransfer {
    private RemoteTransfer() {
    }

    public static void a(ITransferCallback callback, Response response) {
        callback.onReceive(response);
    }
}
