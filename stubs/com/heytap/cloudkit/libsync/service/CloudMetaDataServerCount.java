// Stand-in for the cloud SDK's server record count outcome.
package com.heytap.cloudkit.libsync.service;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class CloudMetaDataServerCount {
    public final long count;
    public final CloudKitError error;

    public CloudMetaDataServerCount(long count, CloudKitError error) {
        this.count = count;
        this.error = error;
    }

    public long getCount() {
        return count;
    }

    public long getMetadataServerCount() {
        return count;
    }

    public CloudKitError getError() {
        return error;
    }
}
