/*
 * Runnable that defers one of four static CloudMetaDataSyncMgr calls until it is run. All four
 * calls take the same five captured values: the data type, the two keys, offset and limit. The
 * operation code given at construction picks which call runs.
 */
package com.oplus.aiunit.vision;

import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class MetaDataStopByZoneTask implements Runnable {
    public final int operation;
    public final CloudDataType dataType;
    public final String primaryKey;
    public final String secondaryKey;
    public final int offset;
    public final int limit;

    /**
     * Argument order differs from the fields: i is offset, i2 is limit, and the last argument, i3,
     * is the operation code.
     */
    public MetaDataStopByZoneTask(CloudDataType cloudDataType, String str, String str2, int i, int i2, int i3) {
        this.operation = i3;
        this.dataType = cloudDataType;
        this.primaryKey = str;
        this.secondaryKey = str2;
        this.offset = i;
        this.limit = i2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.operation) {
            case 0:
                CloudMetaDataSyncMgr.A(this.dataType, this.primaryKey, this.secondaryKey, this.offset, this.limit);
                return;
            case 1:
                CloudMetaDataSyncMgr.E(this.dataType, this.primaryKey, this.secondaryKey, this.offset, this.limit);
                return;
            case 2:
                CloudMetaDataSyncMgr.o(this.dataType, this.primaryKey, this.secondaryKey, this.offset, this.limit);
                return;
            // Any operation code other than 0, 1 or 2, including negative ones, falls through to
            // this call.
            default:
                CloudMetaDataSyncMgr.n(this.dataType, this.primaryKey, this.secondaryKey, this.offset, this.limit);
                return;
        }
    }
}
