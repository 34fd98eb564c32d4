/*
 * Builds a lazy log message from a count and a start time, with the wording picked by kind. The
 * elapsed time is computed only when invoke runs.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;

import kotlin.jvm.functions.Function0;

/**
 * Builds a cloud sync log message with a count and the elapsed time, the message chosen by kind.
 */
public final class CloudSyncLogSupplier implements Function0 {
    public final int count;

    public final long startTime;

    public final int kind;

    public CloudSyncLogSupplier(final int count, final long currentTime, final int kind) {
        this.kind = kind;
        this.count = count;
        this.startTime = currentTime;
    }

    /**
     * Kind 0 gives the download-failure text and kind 1 gives the column-clearing text. Every
     * other kind falls to the delete text. For example, kind 1 with count 5 yields
     * "clearCloudColumnsValue, updateImages count=5, cost time=" followed by
     * GLog.getTime(startTime), evaluated at this call.
     */
    @Override
    public final Object invoke() {
        final Object ret;
        switch (kind) {
            case 0:
                ret = "clearErrorDownloadStatus, downloaded failed count=" + count
                        + ", cost time=" + GLog.getTime(startTime);
                break;
            case 1:
                ret = "clearCloudColumnsValue, updateImages count=" + count + ", cost time=" + GLog.getTime(startTime);
                break;
            default:
                ret = "deleteRecordFileNotInLocal, delete count=" + count + ", cost time=" + GLog.getTime(startTime);
                break;
        }
        return ret;
    }
}
