// Stand-in for the system-service IPC library's cross-process reply callback.
package com.heytap.epona;

public interface ITransferCallback {
    void onReceive(Response response);
}
