/*
 * Recovery request carrying a zone, a sysVersion, a full-recovery flag, a request source, a
 * transparent string and a record-type version. Its fields are public, so code can write them
 * directly without the setters. CloudParallelFullRecoveryRequest reads them directly in its
 * toString.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudRecoveryRequest {
    /**
     * Defaults to false, so a request becomes a full recovery only when this is set explicitly.
     */
    public boolean fullRecovery;
    public int recordTypeVersion;
    public String requestSource;
    /**
     * A long defaulting to 0 when never set.
     */
    public long sysVersion;
    public String transparent;
    public String zone;

    public int getRecordTypeVersion() {
        return this.recordTypeVersion;
    }

    public String getRequestSource() {
        return this.requestSource;
    }

    public long getSysVersion() {
        return this.sysVersion;
    }

    public String getTransparent() {
        return this.transparent;
    }

    public String getZone() {
        return this.zone;
    }

    /**
     * A boolean getter named with "is" in place of "get", so bean tools see the property as
     * fullRecovery.
     */
    public boolean isFullRecovery() {
        return this.fullRecovery;
    }

    public void setFullRecovery(boolean fullRecovery) {
        this.fullRecovery = fullRecovery;
    }

    public void setRecordTypeVersion(int recordTypeVersion) {
        this.recordTypeVersion = recordTypeVersion;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    @Override
    public String toString() {
        // Fields print in this order; the subclass repeats the same order after its own two
        // fields.
        return "CloudRecoveryRequest{sysVersion=" + this.sysVersion + ", zone='" + this.zone + "', fullRecovery=" + this.fullRecovery + ", requestSource='" + this.requestSource + "', transparent='" + this.transparent + "', recordTypeVersion=" + this.recordTypeVersion + '}';
    }
}
