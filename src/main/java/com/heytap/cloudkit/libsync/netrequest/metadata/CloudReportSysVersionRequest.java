/*
 * Request that reports a sysVersion and a total count for one zone, along with a transparent
 * string. It is a plain bean with no checks.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudReportSysVersionRequest {

    /**
     * Both numbers are primitive longs, so an unset value goes out as 0.
     */
    private long sysVersion;

    private long totalCount;

    private String zone;

    private String transparent;

    public long getSysVersion() {
        return this.sysVersion;
    }

    public long getTotalCount() {
        return this.totalCount;
    }

    public String getTransparent() {
        return this.transparent;
    }

    public String getZone() {
        return this.zone;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    @Override
    public String toString() {
        // Every field is printed in declaration order.
        return "CloudReportSysVersionRequest{sysVersion=" + this.sysVersion + ", totalCount=" + this.totalCount + ", zone='" + this.zone + "', transparent='" + this.transparent + "'}";
    }
}
