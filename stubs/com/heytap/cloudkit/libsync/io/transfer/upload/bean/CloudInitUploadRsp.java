// Stand-in for the cloud server's large upload start reply.
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

public class CloudInitUploadRsp {
    public BizResult bizResult;
    public static class BizResult {
        public String uploadPartUrl;
        public String completeUrl;
    }
}
