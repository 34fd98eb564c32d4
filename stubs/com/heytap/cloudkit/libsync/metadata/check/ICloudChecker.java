// Stand-in for the cloud SDK's check before each metadata batch.
package com.heytap.cloudkit.libsync.metadata.check;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudChecker {
    CloudKitError check();
}
