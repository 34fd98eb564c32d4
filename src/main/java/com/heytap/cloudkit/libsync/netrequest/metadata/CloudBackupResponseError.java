/*
 * Describes one failed backup record: its record id, the ocloud ids in error, system and custom
 * info strings, and a CloudKitError object. CloudBackupResponseErrorRecord carries a plain
 * errorCode and errorMsg in the same place instead. Values pass straight through the setters and
 * getters.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.util.List;

public class CloudBackupResponseError {

    private String sysRecordId;

    /**
     * The list is stored by reference and stays null until set.
     */
    private List<String> errorOcloudIds;

    private String sysRecordInfo;

    private String customRecordInfo;

    /**
     * The error is kept as an object, and toString prints it through the object's own toString.
     */
    private CloudKitError cloudKitError;

    public CloudKitError getCloudKitError() {
        return this.cloudKitError;
    }

    public String getCustomRecordInfo() {
        return this.customRecordInfo;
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

    public void setCloudKitError(CloudKitError cloudKitError) {
        this.cloudKitError = cloudKitError;
    }

    public void setCustomRecordInfo(String customRecordInfo) {
        this.customRecordInfo = customRecordInfo;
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
        // Unset fields print as "null", because string concatenation turns a null reference into
        // that text.
        return "CloudBackupResponseError{sysRecordId='" + this.sysRecordId + "', errorOcloudIds=" + this.errorOcloudIds + ", sysRecordInfo='" + this.sysRecordInfo + "', customRecordInfo='" + this.customRecordInfo + "', cloudKitError=" + this.cloudKitError + '}';
    }
}
