/*
 * Holds the response data for a small-file upload, adding a bizResult with hash, ocloudId, file
 * size and checkPayload to the fields inherited from CloudIOLimitRsp; @Keep preserves the classes
 * through code shrinking.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libsync.io.net.CloudIOLimitRsp;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

/**
 * 小文件上传data
 */
@Keep
public class CloudSmallFileUploadData extends CloudIOLimitRsp {
    public BizResult bizResult;

    /**
     * The type Biz result.
     */
    @Keep
    public static class BizResult {
        public String hash;
        public String ocloudId;

        /**
         * file size
         */
        public long fsize;

        public String checkPayload;

        @Override
        public String toString() {
            // The log text includes hash, ocloudId and fsize, but leaves checkPayload out.
            StringBuilder sb = LogTextBuilderUtils.newLogBuilder("BizResult{hash='");
            LogStringHelper.appendDelimited(sb, hash, '\'', ", ocloudId='");
            LogStringHelper.appendDelimited(sb, ocloudId, '\'', ", fsize=");
            return MiscUtils2.appendLongChar(sb, fsize, '}');
        }
    }
}
