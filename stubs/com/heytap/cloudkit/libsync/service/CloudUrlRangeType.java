// Stand-in for whether a download address supports ranges (stored as an int on the file record).
package com.heytap.cloudkit.libsync.service;

public enum CloudUrlRangeType {
    YES(1),
    NO(0);

    private final int type;

    CloudUrlRangeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
