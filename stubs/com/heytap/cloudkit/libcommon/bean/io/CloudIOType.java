// Stand-in for the cloud SDK's transfer direction, stored as an int in the CloudIOFile table.
package com.heytap.cloudkit.libcommon.bean.io;

public enum CloudIOType {
    UPLOAD(1),
    DOWNLOAD(2);

    private final int type;

    CloudIOType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
