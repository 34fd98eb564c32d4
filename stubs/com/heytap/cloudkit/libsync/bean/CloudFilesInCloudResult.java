// Stand-in for the cloud SDK's "files already in the cloud" outcome.
package com.heytap.cloudkit.libsync.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import java.util.List;

public class CloudFilesInCloudResult {
    private CloudKitError cloudKitError;
    private List<String> cloudFileExists;

    public CloudKitError getCloudKitError() {
        return cloudKitError;
    }

    public void setCloudKitError(CloudKitError cloudKitError) {
        this.cloudKitError = cloudKitError;
    }

    public List<String> getCloudFileExists() {
        return cloudFileExists;
    }

    public void setCloudFileExists(List<String> cloudFileExists) {
        this.cloudFileExists = cloudFileExists;
    }
}
