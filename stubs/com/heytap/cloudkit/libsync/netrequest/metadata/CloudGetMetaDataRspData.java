// Stand-in for the cloud server's metadata list reply.
package com.heytap.cloudkit.libsync.netrequest.metadata;

import java.util.List;

public class CloudGetMetaDataRspData {
    public List<CloudMetaDataRecord> records;
    public List<CloudMetaDataRecord> getRecords() {
        return records;
    }
}
