/*
 * Builds a log line about album sync being disabled, holding the two flags given to the
 * constructor. No text is built until invoke is called, so nothing is formatted when logging is
 * skipped.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager;

import kotlin.jvm.functions.Function0;

public final class AlbumSyncDisabledMessage implements Function0 {
    public final boolean clearSyncInfo;
    public final boolean deleteAllUploadedFile;

    @Override
    public final Object invoke() {
        boolean clearSyncInfo = this.clearSyncInfo;
        boolean deleteAllUploadedFile = this.deleteAllUploadedFile;
        boolean statusFlag = CloudSyncStatusManager.DEBUG_ENABLED;
        // The message joins each label with its flag value through ConsumedTimeLog.concatBooleans.
        // The resulting text is what invoke returns.
        return ConsumedTimeLog.concatBooleans("onAlbumSyncDisabled clearSyncInfo:", clearSyncInfo, " deleteAllUploadedFile:", deleteAllUploadedFile);
    }

    public AlbumSyncDisabledMessage(boolean clearSyncInfo, boolean deleteAllUploadedFile) {
        this.clearSyncInfo = clearSyncInfo;
        this.deleteAllUploadedFile = deleteAllUploadedFile;
    }
}
