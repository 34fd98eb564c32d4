// Stand-in for the cloud SDK's metadata list outcome.
package com.heytap.cloudkit.libsync.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import java.util.ArrayList;
import java.util.List;

public class CloudGetMetaDataResult {
    private final CloudKitError cloudKitError;
    private final List<CloudMetaDataRecord> cloudMetaDataRecords;

    public CloudGetMetaDataResult(CloudKitError cloudKitError) {
        this(cloudKitError, new ArrayList<>());
    }

    public CloudGetMetaDataResult(CloudKitError cloudKitError, List<CloudMetaDataRecord> records) {
        this.cloudKitError = cloudKitError;
        this.cloudMetaDataRecords = records;
    }

    public CloudKitError getCloudKitError() {
        return cloudKitError;
    }

    public List<CloudMetaDataRecord> getCloudMetaDataRecords() {
        return cloudMetaDataRecords;
    }
}
