// Stand-in for the cloud SDK's metadata list callback.
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libsync.bean.CloudGetMetaDataResult;

public interface ICloudGetMetaDataCallback {
    void onResult(CloudGetMetaDataResult result);
}
