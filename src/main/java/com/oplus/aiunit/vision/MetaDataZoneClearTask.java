/*
 * Runnable that defers one static call on CloudMetaDataSyncMgr with a data type and two strings.
 * Kind 0 calls u and kind 1 calls r with (type, key, value); any other kind calls c with (key,
 * value, type). The three-argument constructor fixes kind at 2, so tasks built with it always take
 * the c branch.
 */
package com.oplus.aiunit.vision;

import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class MetaDataZoneClearTask implements Runnable {
    public final int kind;
    public final CloudDataType type;
    public final String syncKey;
    public final String syncValue;

    public MetaDataZoneClearTask(CloudDataType cloudDataType, String str, String str2, int i) {
        this.kind = i;
        this.type = cloudDataType;
        this.syncKey = str;
        this.syncValue = str2;
    }

    public MetaDataZoneClearTask(String str, String str2, CloudDataType cloudDataType) {
        this.kind = 2;
        this.syncKey = str;
        this.syncValue = str2;
        this.type = cloudDataType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                CloudMetaDataSyncMgr.u(this.type, this.syncKey, this.syncValue);
                break;
            case 1:
                CloudMetaDataSyncMgr.r(this.type, this.syncKey, this.syncValue);
                break;
            default:
                CloudMetaDataSyncMgr.c(this.syncKey, this.syncValue, this.type);
                break;
        }
    }
}
