/*
 * Holds one backup reply, with records split into those that succeeded and those that failed, plus
 * a transparent string. @Keep stops code shrinking from removing or renaming the class and its
 * members, so its field names stay as written.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CloudBackupResponseData {

    /**
     * Neither list has an initializer, so each stays null until its setter is called.
     */
    private List<CloudBackupResponseErrorRecord> errorRecords;

    private List<CloudBackupResponseRecord> successRecords;

    private String transparent;

    public List<CloudBackupResponseErrorRecord> getErrorRecords() {
        return this.errorRecords;
    }

    public List<CloudBackupResponseRecord> getSuccessRecords() {
        return this.successRecords;
    }

    public String getTransparent() {
        return this.transparent;
    }

    public void setErrorRecords(List<CloudBackupResponseErrorRecord> errorRecords) {
        this.errorRecords = errorRecords;
    }

    public void setSuccessRecords(List<CloudBackupResponseRecord> successRecords) {
        this.successRecords = successRecords;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    @Override
    public String toString() {
        // Concatenating a null field prints "null" and does not throw.
        return "CloudBackupResponseData{successRecords=" + this.successRecords + ", errorRecords=" + this.errorRecords + ", transparent='" + this.transparent + "'}";
    }
}
