// Stand-in for the cloud server's large upload completion reply.
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import java.util.List;

public class CloudCompleteUploadRsp {
    public BizResult bizResult;
    public static class BizResult {
        public SuccessResult successResult;
        public MissingPartsResult missingPartsResult;
    }
    
    public static class SuccessResult {
        public String ocloudId;
        public String checkPayload;
    }
    
    public static class MissingPartsResult {
        public List<Integer> missingParts;
    }
}
