/*
 * Element type of the successRecords list in CloudBackupResponseData. It gives one stored record's
 * id, its operatorType string, its version, and its create and update times. The numbers are
 * primitive longs, so any of them left unset reads as 0.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudBackupResponseRecord {

    private String operatorType;

    /**
     * Kept as a long. A record that was never given a version shows 0 here.
     */
    private long sysVersion;

    /**
     * The code does not fix any unit or epoch for these times; the two values are stored exactly
     * as set.
     */
    private long sysCreateTime;

    private String sysRecordId;

    private long sysUpdateTime;

    public String getOperatorType() {
        return this.operatorType;
    }

    public long getSysCreateTime() {
        return this.sysCreateTime;
    }

    public String getSysRecordId() {
        return this.sysRecordId;
    }

    public long getSysUpdateTime() {
        return this.sysUpdateTime;
    }

    public long getSysVersion() {
        return this.sysVersion;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public void setSysCreateTime(long sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public void setSysRecordId(String sysRecordId) {
        this.sysRecordId = sysRecordId;
    }

    public void setSysUpdateTime(long sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }

    @Override
    public String toString() {
        // The id is printed first, then the version, then the operator type and the two times.
        return "CloudBackupResponseRecord{sysRecordId='" + this.sysRecordId + "', sysVersion=" + this.sysVersion + ", operatorType='" + this.operatorType + "', sysCreateTime=" + this.sysCreateTime + ", sysUpdateTime=" + this.sysUpdateTime + '}';
    }
}
