/*
 * Result holder that pairs a CloudIOFile and its CloudSliceFile with the error outcome of
 * producing them.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceFile;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public class CloudSliceFileResult {

    public final CloudIOFile file;

    public final CloudSliceFile cloudSliceFile;

    public final CloudKitError cloudSyncError;

    /**
     * Error-only form: file and cloudSliceFile stay null, so readers must check the error or null
     * before using them.
     */
    public CloudSliceFileResult(CloudKitError cloudSyncError) {
        this.file = null;
        this.cloudSliceFile = null;
        this.cloudSyncError = cloudSyncError;
    }

    public CloudSliceFileResult(CloudIOFile file, CloudSliceFile cloudSliceFile, CloudKitError cloudSyncError) {
        this.file = file;
        this.cloudSliceFile = cloudSliceFile;
        this.cloudSyncError = cloudSyncError;
    }

    public CloudKitError getCloudSyncError() {
        return cloudSyncError;
    }
}
