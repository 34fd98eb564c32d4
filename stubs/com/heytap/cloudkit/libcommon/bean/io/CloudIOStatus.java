// Stand-in for the cloud SDK's transfer task states, stored as an int.
package com.heytap.cloudkit.libcommon.bean.io;

public enum CloudIOStatus {
    INIT(0),
    RUNNING(1),
    SUCCESS(2),
    FAIL(3);

    private final int status;

    CloudIOStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
