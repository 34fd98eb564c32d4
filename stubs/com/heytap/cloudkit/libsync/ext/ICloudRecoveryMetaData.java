// Stand-in for the cloud SDK's metadata recovery callback.
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import java.util.List;

public interface ICloudRecoveryMetaData {
    void onSuccess(CloudDataType cloudDataType, List<CloudMetaDataRecord> cloudMetaDataRecords, boolean hasMoreData, long totalCount, long remainCount);
    void onError(CloudDataType cloudDataType, CloudKitError error);
}
