/*
 * Measures transfer speed and reports stops when a transfer finishes. onStart stamps the start
 * time, onResumeProgress records the byte offset a resumed transfer starts from, and onProcess
 * keeps the latest written byte count. onFinish turns these into a speed report and then a stop
 * report.
 */
package com.heytap.cloudkit.libsync.io.transfer;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudNetStateUtil;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.report.CloudIOTrack;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.LogMessageBuilder;

/**
 * 网络上报、统计
 */
public abstract class CloudReportTransferTaskListener implements CloudIOTransferListener {
    private static final String TAG = "CloudReportTransferTaskListener";
    private long startTs = 0;
    private long startWriteByteCount = 0;
    private long currentWriteByteCount = 0;

    @Override
    public void onStart(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        startTs = System.currentTimeMillis();
    }

    private void reportSpeedResult(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        // Bytes moved in this run exclude the resumed offset: resuming at 3000 and reaching 10000
        // gives 7000. With no progress reported, the size is 0.
        long transferSize = currentWriteByteCount > 0 ? currentWriteByteCount - startWriteByteCount : 0;
        // Cost is measured in milliseconds from the onStart timestamp, and the network type is
        // read from the app context at report time.
        long cost = System.currentTimeMillis() - startTs;
        int type = CloudNetStateUtil.getLazyNetworkState(CloudAppContext.getAppContext());
        StringBuilder builder = new StringBuilder();
        builder.append("reportSpeedResult , transferSize:");
        builder.append(transferSize);
        builder.append(", networkType:");
        builder.append(type);
        ListJoiner.appendStringLongString(builder, ",cost:", cost, ",type:");
        CloudIOLogger.i(TAG,
            builder.append(cloudIOFile.getType()).append(", filePath:").append(cloudIOFile.getFilePath()).toString());

        CloudIOTrack.fileTransferSpeed(cloudIOFile, cloudDataType, type, cost, transferSize);
    }

    @Override
    public void onResumeProgress(long currentWriteFile, CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        startWriteByteCount = currentWriteFile;
        CloudIOLogger.i(TAG, LogMessageBuilder.newLogBuilder("onResumeProgress startWriteByteCount:")
            .append(startWriteByteCount).toString());
    }

    @Override
    public void onProcess(CloudIOFile cloudIOFile, CloudDataType cloudDataType, long currentWriteByteCount,
        long totalByteCount) {
        // Only the latest count is kept; totalByteCount is not used here.
        this.currentWriteByteCount = currentWriteByteCount;

    }

    @Override
    public void onFinish(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError) {
        reportSpeedResult(cloudIOFile, cloudDataType);

        reportStop(cloudIOFile, cloudKitError);

    }

    /**
     * Only limit stops (reported as 2) and manual stops (reported as 1) are tracked, each with the
     * business sub error code; any other finish reports no stop.
     */
    private void reportStop(CloudIOFile cloudIOFile, CloudKitError cloudKitError) {
        /* 限制暂停 */
        if (cloudKitError.getBizErrorCode() == CloudBizError.LIMIT_STOP.getCode()) {
            CloudIOTrack.stopReport(cloudIOFile, 2, cloudKitError.getBizSubErrorCode());
        } else if (cloudKitError.getBizErrorCode() == CloudBizError.MANUAL_STOP.getCode()) {
            CloudIOTrack.stopReport(cloudIOFile, 1, cloudKitError.getBizSubErrorCode());
        }
    }

}
