/*
 * Runnable that calls one of four static CloudMetaDataSyncMgr methods, chosen by kind. Each call
 * gets the stored data type, string and two ints.
 */
package com.oplus.aiunit.vision;

import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class MetaDataStopByModuleTask implements Runnable {
    public final int firstValue;
    public final int secondValue;
    public final String text;
    public final CloudDataType dataType;
    public final int kind;

    /**
     * The constructor takes kind as its last argument, although kind is assigned first.
     */
    public MetaDataStopByModuleTask(CloudDataType cloudDataType, String str, int i, int i2, int i3) {
        this.kind = i3;
        this.dataType = cloudDataType;
        this.text = str;
        this.firstValue = i;
        this.secondValue = i2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            CloudMetaDataSyncMgr.f(this.dataType, this.text, this.firstValue, this.secondValue);
        } else if (i == 1) {
            CloudMetaDataSyncMgr.j(this.dataType, this.text, this.firstValue, this.secondValue);
        } else if (i != 2) {
            CloudMetaDataSyncMgr.e(this.dataType, this.text, this.firstValue, this.secondValue);
        } else {
            CloudMetaDataSyncMgr.t(this.dataType, this.text, this.firstValue, this.secondValue);
        }
    }
}
