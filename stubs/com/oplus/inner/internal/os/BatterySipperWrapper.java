// Stand-in for the system's inner wrapper of one app's battery use: its uid and package.
package com.oplus.inner.internal.os;

public class BatterySipperWrapper {
    private final int uid;
    private final String packageName;

    public BatterySipperWrapper(int uid, String packageName) {
        this.uid = uid;
        this.packageName = packageName;
    }

    public int getUid() {
        return uid;
    }

    public String getPackageName() {
        return packageName;
    }
}
