// Stand-in for the cloud SDK's file slice states, stored as an int.
package com.heytap.cloudkit.libcommon.bean.io;

public enum CloudSliceStatus {
    INIT(0),
    RUNNING(1),
    SUCCESS(2),
    FAIL(3);

    private final int status;

    CloudSliceStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
