/*
 * Holds one backup request: a batch of metadata records plus a zone, a request source, a
 * transparent string and a record-type version. Callers fill it through the setters, and the
 * getters hand back the same references with no checks. A null or empty records list is stored and
 * returned as given.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import java.util.List;

public class CloudBackupRequest {

    /**
     * This is a primitive int, so a request whose version is never set carries 0, not null.
     */
    private int recordTypeVersion;

    /**
     * The list is kept by reference, so later changes the caller makes to it also show up in this
     * request.
     */
    private List<CloudMetaDataRecord> records;

    private String zone;

    private String requestSource;

    private String transparent;

    public int getRecordTypeVersion() {
        return this.recordTypeVersion;
    }

    public List<CloudMetaDataRecord> getRecords() {
        return this.records;
    }

    public String getRequestSource() {
        return this.requestSource;
    }

    public String getTransparent() {
        return this.transparent;
    }

    public String getZone() {
        return this.zone;
    }

    public void setRecordTypeVersion(int recordTypeVersion) {
        this.recordTypeVersion = recordTypeVersion;
    }

    public void setRecords(List<CloudMetaDataRecord> records) {
        this.records = records;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    @Override
    public String toString() {
        // Each record is printed through its own toString, so the output grows with the batch
        // size.
        return "CloudBackupRequest{records=" + this.records + ", zone='" + this.zone + "', requestSource='" + this.requestSource + "', transparent='" + this.transparent + "', recordTypeVersion=" + this.recordTypeVersion + '}';
    }
}
