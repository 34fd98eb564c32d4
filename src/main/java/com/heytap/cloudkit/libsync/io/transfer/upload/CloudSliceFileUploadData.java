/*
 * Data shape of a slice upload response: the limit fields inherited from CloudIOLimitRsp, plus a
 * bizResult holding the part's hash and part number as strings.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libsync.io.net.CloudIOLimitRsp;

@Keep
public class CloudSliceFileUploadData extends CloudIOLimitRsp {
    public BizResult bizResult;

    /**
     * Keep stops code shrinking from removing or renaming these fields.
     */
    @Keep
    public static class BizResult {
        public String hash;
        public String partNumber;

        @Override
        public String toString() {
            return new StringBuilder("BizResult{")
                    .append("hash='").append(hash).append('\'')
                    .append(", partNumber='").append(partNumber).append('\'')
                    .append('}').toString();
        }
    }
}
