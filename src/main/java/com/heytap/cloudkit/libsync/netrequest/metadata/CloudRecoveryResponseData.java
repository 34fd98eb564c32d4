/*
 * One page of recovery results: the records, a sysVersion, a hasMore flag, a transparent string,
 * and remainder and total counts. @Keep keeps its names from being shrunk away.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CloudRecoveryResponseData {

    private List<CloudMetaDataRecord> records;

    private long sysVersion;

    /**
     * Defaults to false, so a reply with no value set reads as the last page.
     */
    private boolean hasMore;

    private String transparent;

    /**
     * The remainder and total counts are longs and default to 0 when absent. This class keeps no
     * relation between them.
     */
    private long remainderCount;

    private long totalCount;

    public List<CloudMetaDataRecord> getRecords() {
        return this.records;
    }

    public long getRemainderCount() {
        return this.remainderCount;
    }

    public long getSysVersion() {
        return this.sysVersion;
    }

    public long getTotalCount() {
        return this.totalCount;
    }

    public String getTransparent() {
        return this.transparent;
    }

    public boolean isHasMore() {
        return this.hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setRecords(List<CloudMetaDataRecord> records) {
        this.records = records;
    }

    public void setRemainderCount(long remainderCount) {
        this.remainderCount = remainderCount;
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

    @Override
    public String toString() {
        // The records list is left out of this string; only the scalar fields are printed, so the
        // output stays short whatever the page size.
        return "CloudRecoveryResponseData{, sysVersion=" + this.sysVersion + ", hasMore=" + this.hasMore + ", totalCount=" + this.totalCount + ", remainderCount=" + this.remainderCount + ", transparent='" + this.transparent + "'}";
    }
}
