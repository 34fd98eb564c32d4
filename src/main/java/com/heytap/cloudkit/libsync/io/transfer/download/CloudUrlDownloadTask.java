/*
 * Downloads from a URL already stored on the CloudIOFile, without asking the server for file info
 * first. getRealDownloadTask picks a ranged or non-ranged URL task from the file's isSupportRange
 * flag, and both get the same wrapped listener. preGetDownloadInfo only logs the URL, size and
 * server MD5 already present. updateDbCloudIoFile resets the row to INIT through a URL-specific
 * DAO call that also writes the file size.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.cloudkit.libsync.service.CloudUrlRangeType;

public class CloudUrlDownloadTask extends CloudBaseDownloadTask {
    private static final String TAG = "CloudUrlDownloadTask";

    public CloudUrlDownloadTask(@NonNull Context context, @NonNull CloudIOFile cloudIOFile,
                                @NonNull CloudDataType CloudDataType, CloudIOTransferListener ioTransferListener) {
        super(context, cloudIOFile, CloudDataType, ioTransferListener);
    }

    @Override
    public ICloudIOTransferTask getRealDownloadTask() {
        ICloudIOTransferTask ioTransferTask;
        // Only the YES type turns on ranged download. Every other value falls back to the
        // non-ranged task.
        boolean isSupportRange = cloudIOFile.getIsSupportRange() == CloudUrlRangeType.YES.getType();
        if (isSupportRange) {
            CloudIOLogger.i(TAG, "runReal start CloudUrlRangeDownloadTask "+getLogMsg());
            ioTransferTask = new CloudUrlRangeDownloadTask(transferContext, cloudIOFile, cloudDataType,
                    createDownloadFileTransferListener((cloudIOTransferListener)));
        } else {
            CloudIOLogger.i(TAG, "runReal start CloudUrlNotRangeDownloadTask "+getLogMsg());
            ioTransferTask = new CloudUrlNotRangeDownloadTask(transferContext, cloudIOFile, cloudDataType,
                    createDownloadFileTransferListener((cloudIOTransferListener)));
        }
        return ioTransferTask;
    }

    @Override
    public boolean preGetDownloadInfo() {
        // Logs the values the URL tasks will use, since nothing is fetched to fill them in.
        CloudIOLogger.i(TAG,"preGetDownloadInfo IoUrl:" + cloudIOFile.getIoUrl() + ",FileSize:"
                + cloudIOFile.getFileSize() + ",ServerMd5:"
                + cloudIOFile.getServerMd5() + " "
                + getLogMsg() );
        // Always returns true, so the download depends on ioUrl, size and server MD5 having been
        // set when the file was created.
        return true;
    }

    @Override
    public void updateDbCloudIoFile(CloudDataBase cloudDataBase, CloudIOFile cloudIOFile, long currentTime, CloudIOFile activeIOFile, String logMsg) {
        // Copies the URL and size from activeIOFile first, so the size written below and this
        // object's fields both match the active file.
        cloudIOFile.setIoUrl(activeIOFile.getIoUrl());
        cloudIOFile.setFileSize(activeIOFile.getFileSize());
        final int updateResult = cloudDataBase.getCloudIOFileDao()
                .updateDownloadStatusForUrl(
                        CloudIOStatus.INIT,
                        cloudIOFile.getErrorCode(),
                        cloudIOFile.getSubErrorCode(),
                        cloudIOFile.getErrorMsg(),
                        cloudIOFile.getUpdateTime(),
                        activeIOFile.getPriority(),
                        activeIOFile.getExtra(),
                        activeIOFile.getRecordId(),
                        cloudIOFile.getLimitType(),
                        cloudIOFile.getFileSize(),
                        cloudIOFile
                );

        // The number of updated rows is only logged.
        CloudIOLogger.i(TAG, "ready exit update result:" + updateResult + " " + logMsg);
    }
}
