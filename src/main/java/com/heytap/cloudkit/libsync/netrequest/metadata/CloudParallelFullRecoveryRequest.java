/*
 * Extends CloudRecoveryRequest with a page number and a batch size, so a full recovery can be
 * requested one page at a time. Everything else is inherited unchanged.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudParallelFullRecoveryRequest extends CloudRecoveryRequest {

    private int pageNo;

    private int batchSize;

    public int getBatchSize() {
        return this.batchSize;
    }

    public int getPageNo() {
        return this.pageNo;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public String toString() {
        // Reads the parent's public fields directly instead of calling super.toString(), so any
        // field added to the parent must also be added here to appear in the output.
        return "CloudParallelFullRecoveryRequest{pageNo=" + this.pageNo + ", batchSize=" + this.batchSize + ", sysVersion=" + this.sysVersion + ", zone='" + this.zone + "', fullRecovery=" + this.fullRecovery + ", requestSource='" + this.requestSource + "', transparent='" + this.transparent + "', recordTypeVersion=" + this.recordTypeVersion + '}';
    }
}
