/*
 * Holds the business result of a file info response: the user and cloud ids, file id, size, MD5
 * and download URL. Its toString prints every one of these fields.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import androidx.annotation.Keep;

@Keep
public class GetFileInfoRspData {
    public BizResult bizResult ;
    @Keep
    public static class BizResult {
        public String userId;
        public String ocloudId;
        public String fileId;
        public long size;
        public String md5;
        public String downloadUrl;

        @Override
        public String toString() {
            return "BizResult{" +
                    "userId='" + userId + '\'' +
                    ", ocloudId='" + ocloudId + '\'' +
                    ", fileId='" + fileId + '\'' +
                    ", size=" + size +
                    ", md5='" + md5 + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    '}';
        }
    }
}
