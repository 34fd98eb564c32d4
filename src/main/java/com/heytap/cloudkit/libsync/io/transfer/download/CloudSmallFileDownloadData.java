/*
 * Gson model for the decoded JSON in the download response header. bizResult holds the whole-file
 * and range MD5s, and the inherited part carries the speed-limit data. @Keep keeps the fields that
 * Gson reads by name.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libsync.io.net.CloudIOLimitRsp;

@Keep
public class CloudSmallFileDownloadData extends CloudIOLimitRsp {
    public BizResult bizResult;

    @Keep
    public static class BizResult {
        public String fileMd5;
        public String rangeMd5;

        @Override
        public String toString() {
            return "BizResult{" +
                    "fileMd5='" + fileMd5 + '\'' +
                    ", rangeMd5='" + rangeMd5 + '\'' +
                    '}';
        }
    }

}
