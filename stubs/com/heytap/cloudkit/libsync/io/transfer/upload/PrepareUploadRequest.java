// Stand-in for the cloud server's upload preparation request.
package com.heytap.cloudkit.libsync.io.transfer.upload;

public class PrepareUploadRequest {
    public int sizeByM;
    public String spaceId;
    public String md5;
    public String shareInfo;
    public String fileSize;
    public String cloudId;
    public PrepareUploadRequest(int sizeByM, String spaceId, String md5, String shareInfo, String fileSize, String cloudId) {
        this.sizeByM = sizeByM;
        this.spaceId = spaceId;
        this.md5 = md5;
        this.shareInfo = shareInfo;
        this.fileSize = fileSize;
        this.cloudId = cloudId;
    }
}
