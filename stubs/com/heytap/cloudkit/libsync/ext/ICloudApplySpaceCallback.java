// Stand-in for the cloud SDK's space application callback.
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;

public interface ICloudApplySpaceCallback {
    void onResult(CloudApplySpaceResult result);
}
