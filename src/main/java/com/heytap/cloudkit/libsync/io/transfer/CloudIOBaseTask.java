/*
 * Base for one upload or download transfer task, holding its TransferContext, file record, data
 * type and listener. The TransferContext carries an abort flag and error, which setAbort writes
 * and checkAbort reads. onFinishUpdateStatus is where a task finishes: it writes the outcome to
 * the database, records the error and notifies the listener. isAbortOtherTask then reports whether
 * that recorded error should stop other tasks. insertOrUpdateTask prepares the record before
 * transfer and leaves the writing of an existing row to subclasses through updateDbCloudIoFile.
 */
package com.heytap.cloudkit.libsync.io.transfer;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.aiunit.vision.LogMessageBuilder;

public abstract class CloudIOBaseTask implements ICloudIOTransferTask {
    /**
     * The tag is the concrete subclass's simple name, so logs show which task type wrote them.
     */
    private final String TAG = getClass().getSimpleName();

    public final TransferContext transferContext;
    public final CloudIOFile cloudIOFile;
    public final CloudDataType cloudDataType;
    public final CloudIOTransferListener cloudIOTransferListener;

    /**
     * Set only by onFinishUpdateStatus, so it stays null until this task has finished.
     */
    private CloudKitError cloudIOResult;

    public CloudIOBaseTask(TransferContext transferContext, CloudIOFile cloudIOFile, CloudDataType cloudDataType,
        CloudIOTransferListener cloudIOTransferListener) {
        this.transferContext = transferContext;
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.cloudIOTransferListener = cloudIOTransferListener;
    }

    public void setAbort(CloudKitError cloudKitError) {
        transferContext.setAbort(true, cloudKitError);
    }

    private void setCloudIOResult(CloudKitError cloudIOResult) {
        this.cloudIOResult = cloudIOResult;
    }

    @Override
    public boolean isAbortOtherTask() {
        boolean result = false;
        // Returns false while the context is already aborted or before this task has finished.
        // Otherwise it is true only for the sub server codes listed in needAbort.
        if (!transferContext.isAbort() && cloudIOResult != null) {
            result = needAbort(cloudIOResult);
        }
        if (result) {
            CloudKitLogUtil.i(TAG, LogMessageBuilder.newLogBuilder("isAbortOtherTask true cloudIOResult:")
                .append(cloudIOResult).toString());
        }
        return result;
    }

    public boolean needAbort(CloudKitError cloudKitError) {
        // Only sub server error codes 233, 401 and 423 count; any other error leaves other tasks
        // running.
        return (cloudKitError.getSubServerErrorCode() == 233
            || cloudKitError.getSubServerErrorCode() == 401
            || cloudKitError.getSubServerErrorCode() == 423);
    }

    public boolean checkAbort(String from) {
        // An abort flag without an error is not acted on. When both are set, the task finishes
        // with the abort error, which updates the database and calls the listener, and the true
        // result tells the caller to stop.
        if (transferContext.isAbort() && transferContext.getAbortCloudKitError() != null) {
            if (cloudIOFile.getType() == CloudIOType.DOWNLOAD.getType()) {
                CloudKitLogUtil.i(TAG, LogMessageBuilder
                    .newLogBuilder("download checkAbort abort success call finish stopType:")
                    .append(transferContext.getAbortCloudKitError()).append(", from:").append(from).append(getLogMsg())
                    .toString());

            } else {
                CloudKitLogUtil
                    .i(TAG, LogMessageBuilder.newLogBuilder("upload checkAbort abort success call finish stopType:")
                        .append(transferContext.getAbortCloudKitError()).append(", from:").append(from)
                        .append(getLogMsg()).toString());

            }
            onFinishUpdateStatus(transferContext.getAbortCloudKitError(), cloudIOFile, cloudIOTransferListener,
                cloudDataType);
            return true;
        }
        return false;
    }

    public String getLogMsg() {
        return CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
    }

    public void insertOrUpdateTask(CloudIOFile cloudIOFile, CloudIOFile cloudIOFileExist, CloudDataType cloudDataType) {
        CloudDataBase db = CloudDataBase.getInstance(cloudDataType);

        String logMsg = CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
        long updateTime = System.currentTimeMillis();
        // A new task is inserted with the current time and takes the generated row id, so later
        // slice and status updates can key on it.
        if (cloudIOFileExist == null) {
            // 不存在，无task，插入本次的task
            cloudIOFile.setUpdateTime(updateTime);
            long fileTaskId = db.getCloudIOFileDao().insertTask(cloudIOFile);
            cloudIOFile.setId(fileTaskId);
            CloudIOLogger.i(TAG, "ready insert fileTaskId:" + fileTaskId + " " + logMsg);
            return;
        }
        // 更新，之前有task
        cloudIOFileExist.setStatus(CloudIOStatus.INIT.getStatus());
        cloudIOFileExist.setErrorCode(CloudKitError.NO_ERROR.getInnerErrorCode());
        cloudIOFileExist.setSubErrorCode(CloudKitError.NO_ERROR.getBizSubErrorCode());
        cloudIOFileExist.setErrorMsg(CloudKitError.NO_ERROR.getErrorMsg());
        cloudIOFileExist.setUpdateTime(updateTime);
        cloudIOFileExist.setPriority(cloudIOFile.getPriority());
        cloudIOFileExist.setExtra(cloudIOFile.getExtra());
        cloudIOFileExist.setServerExtra(cloudIOFile.getServerExtra());
        cloudIOFileExist.setRecordId(cloudIOFile.getRecordId());
        cloudIOFileExist.setLimitType(cloudIOFile.getLimitType());
        // The subclass decides how the reset record is written to the database, and it receives
        // the shared update time and log text.
        updateDbCloudIoFile(db, cloudIOFileExist, updateTime, cloudIOFile, logMsg);
        cloudIOFile.set(cloudIOFileExist);

    }

    public abstract void updateDbCloudIoFile(CloudDataBase db, CloudIOFile cloudIOFileExist, long updateTime,
        CloudIOFile cloudIOFile, String logMsg);

    public void onFinishUpdateStatus(CloudKitError cloudKitError, CloudIOFile cloudIOFile,
        CloudIOTransferListener cloudIOTransferListener, CloudDataType cloudDataType) {
        String errorMsg = cloudKitError.getErrorMsg();
        cloudIOFile.setErrorCode(cloudKitError.getInnerErrorCode());
        cloudIOFile.setSubErrorCode(cloudKitError.getBizSubErrorCode());
        cloudIOFile.setErrorMsg(errorMsg);
        CloudDataBase db = CloudDataBase.getInstance(cloudDataType);
        int result;
        CloudIOStatus status;
        // Success is judged by the inner error code. A successful task has its row deleted, while
        // a failed one keeps its row, marked FAIL with the error fields and a new update time.
        if (cloudIOFile.getErrorCode() == CloudKitError.NO_ERROR.getInnerErrorCode()) {
            status = CloudIOStatus.SUCCESS;
            result = db.getCloudIOFileDao().delete(cloudIOFile);

            CloudIOLogger.i(TAG, "onFinishUpdateStatus status:" + status + ",db.result:" + result + ", size:"
                + cloudIOFile.getFileSize() + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
        } else {
            status = CloudIOStatus.FAIL;
            cloudIOFile.setUpdateTime(System.currentTimeMillis());
            result = db.getCloudIOFileDao().updateStatus(status, cloudIOFile.getErrorCode(),
                cloudIOFile.getSubErrorCode(), cloudIOFile.getErrorMsg(), cloudIOFile.getUpdateTime(), cloudIOFile);
            CloudIOLogger.i(TAG, "onFinishUpdateStatus status:" + status + ",db.result:" + result + ",size:"
                + cloudIOFile.getFileSize() + ", " + cloudKitError + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
        }
        cloudIOFile.setStatus(status.getStatus());

        // The error is recorded before the listener runs, so isAbortOtherTask already sees it
        // during and after onFinish.
        setCloudIOResult(cloudKitError);

        cloudIOTransferListener.onFinish(cloudIOFile, cloudDataType, cloudKitError);
    }

}
