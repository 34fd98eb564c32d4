/*
 * Runs one file upload from start to finish. It checks abort and stop flags, confirms the local
 * file exists and is not empty, and records the task and its size in the database. It then runs
 * the prepare step, picks a slice rule and hands off to a small-file or large-file task. The
 * shared transferContext carries stop state into that sub task, and stop() only sets the flag, so
 * it is seen at the checkStop points along run() and again when the sub task finishes. A wrapping
 * listener intercepts the finish callback to turn certain server errors into a restart of run(),
 * up to maxTryCount times.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.file.ReadFileSizeResult;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOBaseTask;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public class CloudIOUploadTask extends CloudIOBaseTask {
    private static final String TAG = "CloudIOUploadTask";

    /**
     * Retry budget for this task instance. doRetryUploadError decrements it before each restart,
     * so at most three restarts happen, and nothing resets it, not even clearUploadInfo.
     */
    private int maxTryCount = 3;

    /**
     * Each upload task builds its own TransferContext from the Android context, so stop state
     * belongs to this task instance and the sub tasks it creates.
     */
    public CloudIOUploadTask(Context context, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOTransferListener cloudIOTransferListener) {
        super(new TransferContext(context), cloudIOFile, cloudDataType, cloudIOTransferListener);
    }

    /**
     * Returns true after finishing the task with a stop error when the shared context has been
     * stopped. Callers must return at once on true, because the listener has already been told the
     * outcome; keyStr only labels the log line.
     */
    private boolean checkStop(String keyStr) {
        if (transferContext.isStop()) {
            CloudKitLogUtil.i(TAG,
                    new StringBuilder("upload checkStop stop success call finish stopType:")
                            .append(transferContext.getStopType())
                            .append(", limitErrorCode").append(transferContext.getLimitErrorCode())
                            .append(", from:").append(keyStr)
                            .append(getLogMsg()).toString());
            onFinishUpdateStatus(getUploadStopError(cloudIOFile,
                            transferContext.getStopType(),
                            transferContext.getLimitErrorCode())
                    , cloudIOFile, cloudIOTransferListener, cloudDataType);
            return true;
        }
        return false;
    }

    /**
     * Blanks the server-assigned upload fields on both the in-memory file and its database row,
     * resets every slice row of this task id back to INIT, and resets the transfer context, so a
     * following run() does not carry the old space id, cloud id or URLs.
     */
    private void clearUploadInfo() {
        this.cloudIOFile.setSpaceId("");
        this.cloudIOFile.setCloudId("");
        this.cloudIOFile.setCheckPayload("");
        this.cloudIOFile.setIoUrl("");
        this.cloudIOFile.setCompleteUrl("");
        // The values are read back from cloudIOFile after the setters, so the row receives the
        // empty strings just set.
        int updateInitResult = getCloudDataBase().getCloudIOFileDao().updateUploadInfo(this.cloudIOFile.getSpaceId(), this.cloudIOFile.getCloudId(),
                this.cloudIOFile.getCheckPayload(), this.cloudIOFile.getIoUrl(), this.cloudIOFile.getCompleteUrl(), this.cloudIOFile);
        // Slice rows are matched by the task id, not by the file object.
        int updateSliceStatusResult = getCloudDataBase().getCloudSliceFileDao().updateStatus(CloudSliceStatus.INIT.getStatus(), 0, "", this.cloudIOFile.getId());
        CloudIOLogger.i(TAG,
                "doRetryUpload clearLocalInitInfo result:" + updateInitResult +
                        ", resetSliceResultCount:" + updateSliceStatusResult + " " + getLogMsg());
        transferContext.reset();
    }

    /**
     * Wraps the caller's listener so that every callback except onFinish passes straight through.
     * onFinish first honours a pending stop, then may restart the upload, and only otherwise
     * reports the sub task's result.
     */
    private CloudIOTransferListener createUploadFileTransferListener(CloudIOTransferListener cloudIOTransferListener) {
        return new CloudIOTransferListener() {
            @Override
            public void onStart(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
                cloudIOTransferListener.onStart(cloudIOFile, cloudDataType);
            }

            @Override
            public void onFinish(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError) {
                // A stop wins over any error the sub task reported, so a stopped task ends with
                // the stop error.
                if (checkStop("onFinish upload stop ")) return;
                // A true result means run() has already been called again from inside this
                // callback, so the original error must not be reported.
                if (doRetryUploadError(cloudIOFile, cloudKitError)) return;
                onFinishUpdateStatus(cloudKitError, cloudIOFile, cloudIOTransferListener, cloudDataType);
            }

            @Override
            public void onProcess(CloudIOFile cloudIOFile, CloudDataType cloudDataType, long processPer, long processSize) {
                cloudIOTransferListener.onProcess(cloudIOFile, cloudDataType, processPer, processSize);
            }

            @Override
            public void onProcessLimitCall(CloudIOFile cloudIOFile, CloudDataType cloudDataType, long intervalTime, long processSize) {
                cloudIOTransferListener.onProcessLimitCall(cloudIOFile, cloudDataType, intervalTime, processSize);
            }

            @Override
            public void onResumeProgress(long progress, CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
                cloudIOTransferListener.onResumeProgress(progress, cloudIOFile, cloudDataType);
            }
        };
    }

    /**
     * Removes the task row and then every slice row keyed by its id; both counts are only logged.
     */
    private void deleteDbRecord(CloudIOFile cloudIOFile) {
        int deleteResult = getCloudDataBase().getCloudIOFileDao().delete(cloudIOFile);
        CloudIOLogger.i(TAG,
                "deleteDbRecord cloudIOFileDeleteResult:" + deleteResult + getLogMsg());
        int deleteCount = getCloudDataBase().getCloudSliceFileDao().delete(cloudIOFile.getId());
        CloudIOLogger.i(TAG,
                new StringBuilder("deleteDbRecord taskId:").append(cloudIOFile.getId()).append(", deleteSliceCount:").append(deleteCount).append(getLogMsg()).toString());
    }

    /**
     * Restarts synchronously: run() executes inside the caller's frame, so a retry happens on
     * whatever thread delivered onFinish and nests one call level deeper per attempt.
     */
    private void doRetryUpload() {
        // 清除本地信息和恢复任务状态
        clearUploadInfo();
        // 通过当前上传方法来执行
        run();
    }

    /**
     * Decides whether a finished upload should be restarted. Non-retryable codes return false at
     * once. For files with ignoreSpaceLogic 1 the upload info is still cleared but false is
     * returned, so the error reaches the caller and any retry is left to it. Otherwise, while
     * budget remains, it spends one try, releases the old space when the helper asks for it, and
     * reruns. Example: code 9539 with maxTryCount 3 releases the space, leaves 2 tries and returns
     * true; the fourth such error finds 0 and returns false.
     */
    private boolean doRetryUploadError(CloudIOFile cloudIOFile, CloudKitError cloudKitError) {
        CloudRetryHelper.CloudRetryResult cloudRetryResult = CloudRetryHelper.getRetryErrorCode(cloudKitError);
        if (!cloudRetryResult.isRetry()) {
            return false;
        }
        if (cloudIOFile.getIgnoreSpaceLogic() == 1) {
            CloudKitLogUtil.w(TAG, "YES_IGNORE no need try， biz app need reTry");
            clearUploadInfo();
            return false;
        }
        if (maxTryCount > 0) {
            CloudKitLogUtil.e(TAG,
                    String.format("doRetryUploadError try upload maxTryCount:%s, cloudRetryResult:%s, doRetryUpload:%s", maxTryCount, cloudRetryResult, getLogMsg()));
            maxTryCount--;
            // The release happens before doRetryUpload, whose clearUploadInfo blanks the space id
            // on this task's file.
            if (cloudRetryResult.isNeedReleaseSpace()) {
                CloudSpaceController.releaseSpace(cloudIOFile.getModule(), getCloudDataType(), cloudIOFile.getSpaceId());
            }
            doRetryUpload();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The database is chosen per data type, the same lookup run() uses.
     */
    private CloudDataBase getCloudDataBase() {
        return CloudDataBase.getInstance(cloudDataType);
    }

    /**
     * Maps the stop type to a stop error: stopType 2 gives STOP_UPLOAD_LIMIT and any other value
     * gives STOP_UPLOAD_MANUAL. As a side effect it writes that error's inner code and message,
     * plus the limit code, into cloudIOFile, so the file carries the stop reason when it is
     * finished.
     */
    public static CloudKitError getUploadStopError(CloudIOFile cloudIOFile, int stopType, int limitErrorCode) {
        CloudKitError stopUploadError = CloudKitError.STOP_UPLOAD_MANUAL;
        if (stopType == 2) {
            stopUploadError = CloudKitError.STOP_UPLOAD_LIMIT;
        }
        // 赋值错误码
        cloudIOFile.setErrorCode(stopUploadError.getInnerErrorCode());
        cloudIOFile.setErrorMsg(stopUploadError.getErrorMsg());
        cloudIOFile.setSubErrorCode(limitErrorCode);
        return CloudKitError.createStopError(stopUploadError, limitErrorCode);
    }

    /**
     * Returns whether the file behind uri can be found. When it cannot and a database record
     * exists, the record's space is released and its task and slice rows are deleted, so a
     * vanished file leaves no stale record. With no record it simply returns false.
     */
    private boolean isExist(CloudIOFile dbCloudIoFile, Uri uri) {
        if (!CloudFileIOUtil.isExist(transferContext.getContext(), uri)) {
            if (dbCloudIoFile != null) {
                // 不存在时要删除数据
                boolean spaceResult = CloudSpaceController.releaseSpace(dbCloudIoFile.getModule(), cloudDataType, dbCloudIoFile.getSpaceId());
                CloudIOLogger.i(TAG,
                        new StringBuilder("run not exist releaseSpace ")
                                .append(dbCloudIoFile.getSpaceId())
                                .append(", result:").append(spaceResult).append(getLogMsg()).toString());
                deleteDbRecord(dbCloudIoFile);
            }
            return false;
        }
        return true;
    }

    /**
     * Both sub tasks share this task's transferContext and get the wrapping listener, so stop()
     * and the retry handling reach them; run() is called on the current thread.
     */
    private void runRealUploadTask(boolean isSmallFile) {
        (isSmallFile ?
                new CloudSmallFileUploadTask(transferContext, cloudIOFile, cloudDataType,
                        createUploadFileTransferListener(cloudIOTransferListener))
                :
                new CloudLargerFileUploadTask(transferContext, cloudIOFile, cloudDataType,
                        createUploadFileTransferListener(cloudIOTransferListener))).run();
    }

    /**
     * For sub server error 9530 it aborts only when the reported free space is smaller than the
     * file: free space 100 against a file size of 150 aborts, while 200 does not. A negative free
     * space or a failed size read leaves the task running. Any other error aborts when needAbort
     * says so; since 9530 is caught first, that branch only sees other codes.
     */
    @Override
    public void abort(CloudIOFile cloudIOFile, CloudKitError errorCauseByAbort) {
        if (errorCauseByAbort.getSubServerErrorCode() == 9530) {
            long freeSpaceResult = errorCauseByAbort.getFreeSpace();
            if (freeSpaceResult < 0) {
                CloudKitLogUtil.e(TAG, "upload abort fail freeSpaceResult < 0");
                return;
            }
            long readFileSizeStart = System.currentTimeMillis();
            ReadFileSizeResult readFileSizeResult = CloudFileIOUtil.readFileSize(transferContext.getContext(), cloudIOFile.getFileUri());
            if (!readFileSizeResult.isReadSuccess()) {
                return;
            }
            CloudKitLogUtil.i(TAG, String.format("upload abort readFileSize:%s ,freeSpaceResult:%s, cost:%s, %s", readFileSizeResult, freeSpaceResult, System.currentTimeMillis() - readFileSizeStart, getLogMsg()));
            boolean isFreeSpaceSmallThanFileSize = freeSpaceResult < readFileSizeResult.fileSize;
            if (isFreeSpaceSmallThanFileSize) {
                // 剩余空间比文件还小，需要中止
                setAbort(errorCauseByAbort);
            }
        } else if (needAbort(errorCauseByAbort)) {
            CloudKitLogUtil.i(TAG, new StringBuilder("upload abort ").append(getLogMsg()).toString());
            setAbort(errorCauseByAbort);
        }
    }

    @Override
    public CloudDataType getCloudDataType() {
        return cloudDataType;
    }

    @Override
    public CloudIOFile getCloudIOFile() {
        return cloudIOFile;
    }

    /**
     * Adds code 9530 to the base class's abort conditions, while abort() itself handles 9530
     * separately with a space check.
     */
    @Override
    public boolean needAbort(CloudKitError cloudKitError) {
        return super.needAbort(cloudKitError) ||
                cloudKitError.getSubServerErrorCode() == 9530;
    }


    /**
     * The steps run in a fixed order. Stop is checked at the start, after the size is read and
     * again just before dispatch, so a stop() is noticed between the slower steps. Each failure
     * path reports through onFinishUpdateStatus and returns.
     */
    @Override
    public void run() {
        // 任务触发 ，检查是否abort
        if (checkAbort("run upload first abort ")) return;
        // 任务触发，检查是否stop
        if (checkStop("run upload first stop ")) return;

        CloudIOLogger.i(TAG, new StringBuilder("run start ").append(getLogMsg())
                .append(", serverExtra:").append(cloudIOFile.getServerExtra()).toString());
        // onStart fires before any file checks, so a missing or empty file still produces onStart
        // followed by a finish.
        cloudIOTransferListener.onStart(cloudIOFile, cloudDataType);
        {
            // 查询数据库里的记录
            CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
            // The earlier record for this file may be null, in which case isExist skips the space
            // release and row deletion.
            CloudIOFile dbCloudIoFile = cloudDataBase.getCloudIOFileDao().queryExistCloudIOFile(cloudIOFile);
            Uri fileUri = Uri.parse(cloudIOFile.getFileUri());
            // 不存在文件，需要结束
            if (!isExist(dbCloudIoFile, fileUri)) {
                CloudIOLogger.e(TAG, new StringBuilder("run not exist failed ").append(getLogMsg()).toString());
                onFinishUpdateStatus(CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE, cloudIOFile, cloudIOTransferListener, cloudDataType);
                return;
            }
            // 存在记录时打印两者的spaceId
            if (null != dbCloudIoFile) {
                CloudIOLogger.i(TAG, new StringBuilder("run dbCloudIoFile.spaceId:")
                        .append(dbCloudIoFile.getSpaceId())
                        .append(", cloudIOFile.spaceId:").append(cloudIOFile.getSpaceId())
                        .append(", ").append(getLogMsg()).toString());
            }
            //  插入或更新任务
            insertOrUpdateTask(cloudIOFile, dbCloudIoFile, cloudDataType);
            // 读取文件大小
            ReadFileSizeResult readFileSizeResult = CloudFileIOUtil.readFileSize(transferContext.getContext(), fileUri);
            // The size is read again even though isExist passed, and a read error code of -2 is
            // treated the same as a missing file.
            if (readFileSizeResult.isReadSuccess()) {
                long fileSize = readFileSizeResult.fileSize;
                // 文件大小为0，需要结束
                if (fileSize == 0) {
                    CloudIOLogger.e(TAG, new StringBuilder("read file size is 0 ").append(getLogMsg()).toString());
                    // Zero-length files stop here, before the size is persisted or the prepare
                    // step runs.
                    onFinishUpdateStatus(CloudKitError.IO_FILE_SIZE_ZERO, cloudIOFile, cloudIOTransferListener, cloudDataType);
                    return;
                }
                // 执行到此处，检查是否停止
                if (checkStop("run upload real stop ")) return;
                // 更新文件大小
                cloudIOFile.setFileSize(fileSize);
                // The size is saved on both the object and its row before the prepare step, which
                // receives the file with its size set.
                int updateUploadFileSizeResult = cloudDataBase.getCloudIOFileDao().updateUploadFileSize(fileSize, cloudIOFile);
                CloudIOLogger.i(TAG, "run get size success " + fileSize + " dbResult:" + updateUploadFileSizeResult + getLogMsg());
                // 准备上传
                PrepareUploadResult prepareUploadResult = PrepareUploadController.doProcess(cloudIOFile, cloudDataType);
                // 准备阶段失败，需要结束
                if (!prepareUploadResult.isSuccess()) {
                    onFinishUpdateStatus(prepareUploadResult.getCloudSyncError(), cloudIOFile, cloudIOTransferListener, cloudDataType);
                    return;
                }
                // 判断是否是存在的文件，已存在需要结束
                if (prepareUploadResult.isExist()) {
                    // A file the prepare step reports as existing also finishes here, with
                    // whatever error the prepare result carries.
                    onFinishUpdateStatus(prepareUploadResult.getCloudSyncError(), cloudIOFile, cloudIOTransferListener, cloudDataType);
                    return;
                }
                // 获取切片规则
                if (TextUtils.isEmpty(cloudIOFile.getSliceRuleId())) {
                    // Fallback when the file has no slice rule yet: take the module's last known
                    // rule and persist it, so a rerun keeps the same rule. If no rule is found at
                    // all, the task ends.
                    String lastSliceRuleId = CloudSliceRuleController.getLastSliceRuleId(cloudIOFile.getModule(), cloudDataType);
                    if (TextUtils.isEmpty(lastSliceRuleId)) {
                        CloudIOLogger.e(TAG, new StringBuilder("run getLastSliceRuleId failed,  ").append(getLogMsg()).toString());
                        onFinishUpdateStatus(CloudKitError.GET_LAST_SLICE_RULE_FAIL, cloudIOFile, cloudIOTransferListener, cloudDataType);
                        return;
                    }
                    cloudIOFile.setSliceRuleId(lastSliceRuleId);
                    int updateResult = cloudDataBase.getCloudIOFileDao().updateSliceRuleId(lastSliceRuleId, cloudIOFile);
                    CloudIOLogger.i(TAG, "run lastSliceRuleId:" + lastSliceRuleId + " result:" + updateResult);
                }
                // 根据切片规则，判断是否是小文件上传
                boolean smallFileUpload = CloudSliceRuleController.isSmallFile(cloudIOFile.getSliceRuleId(), cloudIOFile.getFileSize());
                CloudIOLogger.i(TAG, new StringBuilder("run getSliceRuleId:").append(cloudIOFile.getSliceRuleId()).append(", isSmallFile:")
                        .append(smallFileUpload).append(" ").append(getLogMsg()).toString());
                // 执行到此处，检查是否停止
                if (checkStop("run ready upload but real stop ")) return;
                // 执行真实的上传任务
                runRealUploadTask(smallFileUpload);
            } else {
                // -2 表示文件不存在
                if (readFileSizeResult.errorCode == -2) {
                    CloudIOLogger.e(TAG, new StringBuilder("run readFileSize not exist ").append(getLogMsg()).toString());
                    onFinishUpdateStatus(CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE, cloudIOFile, cloudIOTransferListener, cloudDataType);
                } else {
                    CloudIOLogger.e(TAG, new StringBuilder("run readFileSize failed size:").append(getLogMsg()).toString());
                    // Any other read failure becomes a READ_FILE_SIZE error whose text is the
                    // task's log text followed by the read error message.
                    onFinishUpdateStatus(CloudKitError.createByFormat(CloudKitError.READ_FILE_SIZE, getLogMsg() + readFileSizeResult.errorMsg), cloudIOFile, cloudIOTransferListener, cloudDataType);
                }
            }
        }
    }

    @Override
    public void stop(int stopType, int limitErrorCode) {
        // Only records the stop. run() and the wrapping listener pick it up at their checkStop
        // points, and the sub tasks share the same context.
        transferContext.stop(stopType, limitErrorCode);
    }

    /**
     * Refreshes an existing record for a new run. The status goes back to INIT while the stored
     * error code, sub code, message, update time and limit type are kept; priority, extra and
     * record id come from the incoming file. The space id is taken from the incoming file only
     * when ignoreSpaceLogic is 1, and it is written even when empty, which is only logged;
     * otherwise the stored space id stays.
     */
    @Override
    public void updateDbCloudIoFile(CloudDataBase cloudDataBase, CloudIOFile dbCloudIoFile, long currentTimeMillis, CloudIOFile cloudIOFile, String keyLog) {
        if (cloudIOFile.getIgnoreSpaceLogic() == 1) {
            if (TextUtils.isEmpty(cloudIOFile.getSpaceId())) {
                CloudIOLogger.e(TAG, "insertOrUpdateTask YES_IGNORE spaceId is empty");
            }
            dbCloudIoFile.setSpaceId(cloudIOFile.getSpaceId());
        }
        // The incoming ignoreSpaceLogic flag always overwrites the stored one before the update.
        dbCloudIoFile.setIgnoreSpaceLogic(cloudIOFile.getIgnoreSpaceLogic());
        int dbResult = cloudDataBase.getCloudIOFileDao().updateUploadStatus(CloudIOStatus.INIT, dbCloudIoFile.getErrorCode(), dbCloudIoFile.getSubErrorCode(), dbCloudIoFile.getErrorMsg(), dbCloudIoFile.getUpdateTime(), cloudIOFile.getPriority(), cloudIOFile.getExtra(), cloudIOFile.getRecordId(),
                dbCloudIoFile.getSpaceId(), dbCloudIoFile.getLimitType(), dbCloudIoFile.getIgnoreSpaceLogic(), dbCloudIoFile);
        CloudIOLogger.i(TAG, "ready exit update result:" + dbResult + " " + keyLog);
    }

}
