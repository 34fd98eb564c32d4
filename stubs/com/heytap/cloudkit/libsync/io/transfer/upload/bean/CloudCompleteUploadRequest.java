// Stand-in for the cloud server's large upload completion request.
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

public class CloudCompleteUploadRequest {
    public long fileSize;
    public int sliceCount;
    public int sliceSize;
    public int lastSliceSize;
    public String md5;
    public String spaceId;
    public CloudCompleteUploadRequest(long fileSize, int sliceCount, int sliceSize, int lastSliceSize, String md5, String spaceId) {
        this.fileSize = fileSize;
        this.sliceCount = sliceCount;
        this.sliceSize = sliceSize;
        this.lastSliceSize = lastSliceSize;
        this.md5 = md5;
        this.spaceId = spaceId;
    }
}
