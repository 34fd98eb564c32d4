/*
 * Runnable that forwards two int values to one of six static CloudMetaDataSyncMgr methods, picked
 * by mode: 0 calls i, 1 calls B, 2 calls h, 3 calls l, 4 calls a, and any other value calls z.
 */
package com.oplus.aiunit.vision;

import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncMgr;

public final class CloudMetaSyncTask implements Runnable {
    /**
     * Fixed at construction; all values outside 0 to 4 reach the same default branch.
     */
    public final int mode;

    public final int first;
    public final int second;

    /**
     * The mode comes last in the argument list, after the two values that run passes on in the
     * same order.
     */
    public CloudMetaSyncTask(int first, int second, int kind) {
        this.mode = kind;
        this.first = first;
        this.second = second;

    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                CloudMetaDataSyncMgr.i(this.first, this.second);
                return;
            }
            case 1: {
                CloudMetaDataSyncMgr.B(this.first, this.second);
                return;
            }
            case 2: {
                CloudMetaDataSyncMgr.h(this.first, this.second);
                return;
            }
            case 3: {
                CloudMetaDataSyncMgr.l(this.first, this.second);
                return;
            }
            case 4: {
                CloudMetaDataSyncMgr.a(this.first, this.second);
                return;
            }
            default: {
                CloudMetaDataSyncMgr.z(this.first, this.second);
            }
        }
    }
}
