// Stand-in for the cloud SDK's downloaded file MD5 check outcome.
package com.heytap.cloudkit.libsync.io.transfer.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class CloudParseFileMd5Result {
    private final CloudKitError cloudKitError;
    private final boolean needCheckMd5;
    private final String fileMd5;

    public CloudParseFileMd5Result(CloudKitError cloudKitError) {
        this(cloudKitError, false, null);
    }

    public CloudParseFileMd5Result(CloudKitError cloudKitError, boolean needCheckMd5, String fileMd5) {
        this.cloudKitError = cloudKitError;
        this.needCheckMd5 = needCheckMd5;
        this.fileMd5 = fileMd5;
    }

    public CloudKitError getCloudKitError() {
        return cloudKitError;
    }

    public boolean isNeedCheckMd5() {
        return needCheckMd5;
    }

    public String getFileMd5() {
        return fileMd5;
    }
}
