// Stand-in for the cloud SDK's transfer stop listener.
package com.heytap.cloudkit.libsync.io.transfer.bean;

public interface CloudIStopListener {
    void onStop(int stopType, int limitErrorCode);
}
