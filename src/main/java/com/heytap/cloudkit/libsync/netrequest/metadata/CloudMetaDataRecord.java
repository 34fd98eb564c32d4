/*
 * One metadata record. The same type is sent in the records of CloudBackupRequest and returned in
 * the records of CloudRecoveryResponseData. It holds identity (record id and unique id),
 * versioning (version and protocol version), a record type and data type, an operator type, a
 * status, create and update times, a fields string, and a list of attached file infos. Getters and
 * setters copy nothing and check nothing. Numeric fields are primitives, so any field left unset
 * reads as 0 rather than null.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import java.util.List;

public class CloudMetaDataRecord {

    private String sysRecordId;

    private String sysUniqueId;

    /**
     * Stored as a long with a default of 0, the same form as the sysVersion in
     * CloudBackupResponseRecord and CloudRecoveryResponseData.
     */
    private long sysVersion;

    private long sysProtocolVersion;

    private String sysRecordType;

    /**
     * A plain int code. No set of allowed values is enforced here.
     */
    private int sysDataType;

    private String operatorType;

    /**
     * Defaults to 0 when never set. No range is checked.
     */
    private int sysStatus;

    private long sysCreateTime;

    private long sysUpdateTime;

    /**
     * All record content travels as one string. This class does not parse it, so any structure
     * inside it is handled elsewhere.
     */
    private String fields;

    /**
     * Each entry pairs an ocloud id with a check payload. The list is kept by reference and is
     * null until set.
     */
    private List<CloudMetaDataFileInfo> fileInfos;

    public String getFields() {
        return this.fields;
    }

    public List<CloudMetaDataFileInfo> getFileInfos() {
        return this.fileInfos;
    }

    public String getOperatorType() {
        return this.operatorType;
    }

    public long getSysCreateTime() {
        return this.sysCreateTime;
    }

    public int getSysDataType() {
        return this.sysDataType;
    }

    public long getSysProtocolVersion() {
        return this.sysProtocolVersion;
    }

    public String getSysRecordId() {
        return this.sysRecordId;
    }

    public String getSysRecordType() {
        return this.sysRecordType;
    }

    public int getSysStatus() {
        return this.sysStatus;
    }

    public String getSysUniqueId() {
        return this.sysUniqueId;
    }

    public long getSysUpdateTime() {
        return this.sysUpdateTime;
    }

    public long getSysVersion() {
        return this.sysVersion;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public void setFileInfos(List<CloudMetaDataFileInfo> fileInfos) {
        this.fileInfos = fileInfos;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public void setSysCreateTime(long sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public void setSysDataType(int sysDataType) {
        this.sysDataType = sysDataType;
    }

    public void setSysProtocolVersion(long sysProtocolVersion) {
        this.sysProtocolVersion = sysProtocolVersion;
    }

    public void setSysRecordId(String sysRecordId) {
        this.sysRecordId = sysRecordId;
    }

    public void setSysRecordType(String sysRecordType) {
        this.sysRecordType = sysRecordType;
    }

    public void setSysStatus(int sysStatus) {
        this.sysStatus = sysStatus;
    }

    public void setSysUniqueId(String sysUniqueId) {
        this.sysUniqueId = sysUniqueId;
    }

    public void setSysUpdateTime(long sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public void setSysVersion(long sysVersion) {
        this.sysVersion = sysVersion;
    }

    @Override
    public String toString() {
        // The trailing newline puts each record on its own line when a list is printed. Two
        // records print as "[CloudMetaDataRecord{...}\n, CloudMetaDataRecord{...}\n]". The fields
        // string is printed in full.
        return "CloudMetaDataRecord{sysRecordId='" + this.sysRecordId + "', sysUniqueId='" + this.sysUniqueId + "', sysVersion=" + this.sysVersion + ", sysProtocolVersion=" + this.sysProtocolVersion + ", sysRecordType='" + this.sysRecordType + "', sysDataType=" + this.sysDataType + ", operatorType='" + this.operatorType + "', sysStatus=" + this.sysStatus + ", sysCreateTime=" + this.sysCreateTime + ", sysUpdateTime=" + this.sysUpdateTime + ", fields='" + this.fields + "', fileInfos=" + this.fileInfos + '}' + "\n";
    }
}
