// Stand-in for the cloud SDK's transfer query callback.
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import java.util.List;

public interface ICloudQueryIOCallback {
    void onResult(CloudKitError cloudKitError, List<CloudIOFile> cloudIOFiles);
}
