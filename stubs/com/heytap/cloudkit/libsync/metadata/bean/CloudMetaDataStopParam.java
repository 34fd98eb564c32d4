// Stand-in for the cloud SDK's reason a metadata sync was stopped.
package com.heytap.cloudkit.libsync.metadata.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class CloudMetaDataStopParam {
    private CloudKitError cloudKitError;

    public CloudKitError getCloudKitError() {
        return cloudKitError;
    }

    public void setCloudKitError(CloudKitError cloudKitError) {
        this.cloudKitError = cloudKitError;
    }
}
