/*
 * Pairs an ocloud id with a file check payload string. Instances are the elements of the fileInfos
 * list in CloudMetaDataRecord.
 */
package com.heytap.cloudkit.libsync.netrequest.metadata;

public class CloudMetaDataFileInfo {

    private String ocloudId;

    private String fileCheckPayload;

    /**
     * Declaring this constructor removes Java's implicit no-arg constructor. Every instance
     * therefore starts with both values given, though either may be null.
     */
    public CloudMetaDataFileInfo(String ocloudId, String fileCheckPayload) {
        this.ocloudId = ocloudId;
        this.fileCheckPayload = fileCheckPayload;
    }

    public String getFileCheckPayload() {
        return this.fileCheckPayload;
    }

    public String getOcloudId() {
        return this.ocloudId;
    }

    public void setFileCheckPayload(String fileCheckPayload) {
        this.fileCheckPayload = fileCheckPayload;
    }

    public void setOcloudId(String ocloudId) {
        this.ocloudId = ocloudId;
    }

    @Override
    public String toString() {
        return "CloudMetaDataFileInfo{ocloudId='" + this.ocloudId + "', fileCheckPayload='" + this.fileCheckPayload + "'}";
    }
}
