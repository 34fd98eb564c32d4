/*
 * Element type of the errorRecords list in CloudBackupResponseData. It describes one record that
 * failed to back up: its id, the ocloud ids in error, info strings, and a numeric error code with
 * a message. It is a plain bean with no checks.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import java.util.List;

public class CloudBackupResponseErrorRecord {

    private String sysRecordId;

    /**
     * The list is kept by reference and is null until set.
     */
    private List<String> errorOcloudIds;

    private String sysRecordInfo;

    private String customRecordInfo;

    /**
     * A primitive int defaults to 0, so an unset code reads as 0 and cannot be told apart from a
     * code that really is 0.
     */
    private int errorCode;

    private String errorMsg;

    public String getCustomRecordInfo() {
        return this.customRecordInfo;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public List<String> getErrorOcloudIds() {
        return this.errorOcloudIds;
    }

    public String getSysRecordId() {
        return this.sysRecordId;
    }

    public String getSysRecordInfo() {
        return this.sysRecordInfo;
    }

    public void setCustomRecordInfo(String customRecordInfo) {
        this.customRecordInfo = customRecordInfo;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorOcloudIds(List<String> errorOcloudIds) {
        this.errorOcloudIds = errorOcloudIds;
    }

    public void setSysRecordId(String sysRecordId) {
        this.sysRecordId = sysRecordId;
    }

    public void setSysRecordInfo(String sysRecordInfo) {
        this.sysRecordInfo = sysRecordInfo;
    }

    @Override
    public String toString() {
        // Every field is printed, including both info strings.
        return "CloudBackupResponseErrorRecord{sysRecordId='" + this.sysRecordId + "', errorOcloudIds=" + this.errorOcloudIds + ", sysRecordInfo='" + this.sysRecordInfo + "', customRecordInfo='" + this.customRecordInfo + "', errorCode=" + this.errorCode + ", errorMsg='" + this.errorMsg + "'}";
    }
}
