/*
 * Wraps a single long sysVersion, which defaults to 0, with a getter, a setter and a toString.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudBackupTransparent {

    private long sysVersion;

    public long getSysVersion() {
        return this.sysVersion;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }

    @Override
    public String toString() {
        return "CloudBackupTransparent{sysVersion=" + this.sysVersion + '}';
    }
}
