/*
 * Maps a finished upload's sub server error code to a retry decision for CloudIOUploadTask. Codes
 * 9532, 9539 and 9405 are retryable, and the last two also ask for the old space to be released
 * first. Any other code gives no retry and a code of -1.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

class CloudRetryHelper {
    public CloudRetryHelper() {
    }

    /**
     * Only getSubServerErrorCode is compared, so the main error code plays no part in the
     * decision.
     */
    public static CloudRetryResult getRetryErrorCode(CloudKitError cloudKitError) {
        if (cloudKitError.getSubServerErrorCode() ==9532) {
            //  重试，不需要释放空间
            return new CloudRetryResult(true, false, cloudKitError.getSubServerErrorCode());
        }
        if (cloudKitError.getSubServerErrorCode() == 9539) {
            // 重试，需要释放空间
            return new CloudRetryResult(true, true, cloudKitError.getSubServerErrorCode());
        }
        if (cloudKitError.getSubServerErrorCode() == 9405) {
            // 重试，需要释放空间
            return new CloudRetryResult(true, true, cloudKitError.getSubServerErrorCode());
        }
        return new CloudRetryResult(false, false, -1);
    }

    /**
     * Immutable result. subServerErrorCode is read only by toString, whose text the upload task
     * logs.
     */
    public static class CloudRetryResult {
        private final boolean isRetry;

        private final boolean isNeedReleaseSpace;

        private final int subServerErrorCode;

        public CloudRetryResult(boolean isRetry, boolean isNeedReleaseSpace, int subServerErrorCode) {
            this.isRetry = isRetry;
            this.isNeedReleaseSpace = isNeedReleaseSpace;
            this.subServerErrorCode = subServerErrorCode;
        }

        public boolean isNeedReleaseSpace() {
            return isNeedReleaseSpace;
        }

        public boolean isRetry() {
            return isRetry;
        }

        @Override
        public String toString() {
            return new StringBuilder("CloudRetryResult{")
                    .append("isRetry=").append(isRetry)
                    .append(", isNeedReleaseSpace=").append(isNeedReleaseSpace)
                    .append(", subServerErrorCode=").append(subServerErrorCode)
                    .append('}').toString();
        }
    }
}
