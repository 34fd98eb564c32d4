// Stand-in for the cloud SDK's answer callback.
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudResponseCallback<T> {
    void onSuccess(T t);
    void onError(CloudKitError cloudKitError);
}
