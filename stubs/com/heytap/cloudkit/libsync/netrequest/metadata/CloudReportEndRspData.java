// Stand-in for the cloud server's sync end reply.
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudReportEndRspData {
    private String transparent;
    private boolean needReportDetail;
    private long sysVersion;
    private long totalCount;
    private long remainderCount;

    public String getTransparent() {
        return transparent;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public boolean isNeedReportDetail() {
        return needReportDetail;
    }

    public void setNeedReportDetail(boolean needReportDetail) {
        this.needReportDetail = needReportDetail;
    }

    public long getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public long getRemainderCount() {
        return remainderCount;
    }

    public void setRemainderCount(long remainderCount) {
        this.remainderCount = remainderCount;
    }
}
