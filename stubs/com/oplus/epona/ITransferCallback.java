// Stand-in for the system-service IPC library's cross-process reply callback.
package com.oplus.epona;

public interface ITransferCallback {
    void onReceive(Response response);
}
