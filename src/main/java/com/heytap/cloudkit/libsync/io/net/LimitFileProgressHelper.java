/*
 * Accumulates the transferred byte count of one file and decides on each update whether the
 * listener gets a throttled onProcessLimitCall or a plain onProcess. The running total, the sent
 * flag and the last notify time persist across calls and are updated together under the instance
 * lock. The large, normal and resume entry points all route into onFileTotalProcess with different
 * thresholds.
 */
package com.heytap.cloudkit.libsync.io.net;

import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public class LimitFileProgressHelper {

    private final String tag;
    /**
     * Running byte total reported to the listener; it is clamped to the file size on each update,
     * and resumePreProgress overwrites it with a saved count.
     */
    private long mByteSuccessCount = 0;
    /**
     * Set by every real call, whether the percent or the interval triggered it, so the percent
     * trigger can fire at most once per helper.
     */
    private boolean mSent = false;
    /**
     * Wall-clock millis of the last real call; because it starts at 0, the first update normally
     * passes the interval check and becomes a real call.
     */
    private long mLastNotifyTime = 0;

    public LimitFileProgressHelper(String tag) {
        this.tag = tag;
    }

    /**
     * 首次超过notifyPercent或距上次通知超过notifyInterval时回调onProcessLimitCall，否则回调onProcess
     */
    public void onFileTotalProcess(CloudIOFile file, CloudDataType cloudDataType, long successCount,
                                   CloudIOTransferListener listener, double notifyPercent,
                                   long notifyInterval) {

        boolean realCall = false;
        double percent;
        synchronized (this) {
            mByteSuccessCount += successCount;
            //进度不超过文件大小
            if (mByteSuccessCount > file.getFileSize()) {
                mByteSuccessCount = file.getFileSize();
            }

            // Example: size 1000 and total 600 give 0.6, above the 0.5 threshold used by every
            // caller here; with size 0 the total clamps to 0 and 0.0/0 is NaN, so only the
            // interval can trigger.
            percent = (double) mByteSuccessCount / file.getFileSize();

            boolean judgePercent = percent > notifyPercent && !mSent;

            // Example with interval 1000: last real call at 5000 ms and an update at 5600 ms with
            // percent 0.3 gives onProcess; an update at 6100 ms gives a real call.
            if ((System.currentTimeMillis() - mLastNotifyTime < notifyInterval) && !judgePercent) {
                realCall = false;
            } else {
                mLastNotifyTime = System.currentTimeMillis();
                realCall = true;
                mSent = true;
            }
        }

        if (realCall) {

            CloudIOLogger.d(tag, String.format("onTotalProcess realCall limitType:%s, percent:%s,  mByteSucess:%s,"
                            + " fileSize:%s, %s",
                    file.getLimitType(), percent, mByteSuccessCount, file.getFileSize(),
                    CloudIOLogger.getPrintLog(file)));
            // Both callbacks receive the same clamped total and the file size, so listeners can
            // compute the fraction themselves.
            listener.onProcessLimitCall(file, cloudDataType, mByteSuccessCount, file.getFileSize());
        } else {
            listener.onProcess(file, cloudDataType, mByteSuccessCount, file.getFileSize());
        }
    }

    public void onLargeFileTotalProcess(CloudIOFile file, CloudDataType cloudDataType, long successCount,
                                        CloudIOTransferListener listener) {
        // Large files use a 2000 ms interval between real calls, normal files 1000 ms, both with
        // the 0.5 percent threshold.
        onFileTotalProcess(file, cloudDataType, successCount, listener, 0.5, 2000);
    }

    public void onNormalFileTotalProcess(CloudIOFile file, CloudDataType cloudDataType, long successCount,
                                         CloudIOTransferListener listener) {
        onFileTotalProcess(file, cloudDataType, successCount, listener, 0.5, 1000);
    }

    public void resumePreProgress(CloudIOFile file, CloudDataType cloudDataType,
                                  long lastCount, CloudIOTransferListener listener) {
        // The saved count replaces the total rather than adding to it, then a zero-byte update
        // pushes that restored progress through the usual throttling path.
        mByteSuccessCount = lastCount;
        listener.onResumeProgress(lastCount, file, cloudDataType);
        onFileTotalProcess(file, cloudDataType, 0, listener, 0.5, 2000);
    }
}
