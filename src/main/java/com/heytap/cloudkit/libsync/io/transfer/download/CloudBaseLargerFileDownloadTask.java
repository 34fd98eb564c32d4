/*
 * Downloads one large file in slices into a local cache file, resumes from slice records kept in
 * the database, and checks the whole file's MD5 against the server's before it reports success.
 * run() prepares the cache file and stores its URI, then calls downloadSlices,
 * validDownloadFileMd5 and downloadSuccess in that order, and each stage returns early once it has
 * reported a result. Subclasses build each slice's Callable; these run on a bounded executor and
 * send progress into one shared LimitFileProgressHelper. stop() sets a flag on the shared
 * TransferContext, which checkStop polls between stages, and each return path of run() ends in one
 * onFinish call.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.net.Uri;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFile;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.helper.CloudOifaceBindHelper;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.report.CloudIOTrack;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceHelper;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

abstract class CloudBaseLargerFileDownloadTask implements ICloudIOTransferTask {
    private static final String TAG = "CloudBaseLargerFileDownloadTask";
    private final CloudDataType cloudDataType;
    private final CloudIOFile cloudIOFile;
    private final CloudIOTransferListener cloudIOTransferListener;
    private final TransferContext transferContext;

    /**
     * Pool from CloudThreadPoolUtil, sized by the maximum parallel slice count configured for this
     * file; every slice Callable of this task is submitted here.
     */
    private final ExecutorService executorService;

    /**
     * One helper shared by the callbacks of every slice, so it can add bytes already downloaded in
     * earlier runs to the bytes arriving now.
     */
    private final LimitFileProgressHelper limitFileProgressHelper
            = new LimitFileProgressHelper(TAG);
    /**
     * Set in run() after the first stop check; downloadSuccess subtracts it from the current time
     * to log the total cost.
     */
    private long startDownloadTs;

    public CloudBaseLargerFileDownloadTask(TransferContext transferContext, CloudIOFile cloudIOFile,
            CloudDataType cloudDataType, CloudIOTransferListener cloudIOTransferListener) {
        this.transferContext = transferContext;
        this.cloudIOFile = cloudIOFile;
        this.cloudIOTransferListener = cloudIOTransferListener;
        this.cloudDataType = cloudDataType;
        this.executorService = CloudThreadPoolUtil.getIOSliceTransferExecutor(
                CloudIOConfig.getMaxParallelSliceCount(cloudIOFile));
    }

    /**
     * Returns true after it has already reported the stop error through onFinish, so a caller must
     * return at once and report nothing else; the stage text is used only in the log.
     */
    private boolean checkStop(String stage) {
        if (transferContext.isStop()) {
            CloudIOLogger.i(TAG, "download big file stop success by " + stage
                    + getLogMsg());
            CloudKitError cloudKitError = CloudBaseDownloadTask.getDownloadStopError(
                    cloudIOFile, transferContext.getStopType(),
                    transferContext.getLimitErrorCode());
            onFinish(cloudKitError);
            return true;
        }
        return false;
    }

    private boolean downloadSlices() {
        if (checkStop("download big file downloadSlices1 checkStop ")) {
            return false;
        }

        ArrayList<Future<CloudSliceFileResult>> futureArrayList = new ArrayList<>();

        final long fileSize = cloudIOFile.getFileSize();
        // The slice size and count are derived from the file size, so a size of zero or less ends
        // the task before any slice is planned.
        if (fileSize <= 0) {
            CloudIOLogger.e(TAG, "download big file downloadSlices fileSize <= 0");
            onFinish(CloudKitError.DOWNLOAD_BIG_FILE_GET_SIZE_FAIL);
            return false;
        }
        final long sliceSize = CloudSliceRuleController.getSliceSize(
                cloudIOFile.getSliceRuleId(), fileSize);
        if (sliceSize <= 0) {
            CloudIOLogger.e(TAG,
                    "download big file downloadSlices get slice size fail " + getLogMsg());
            onFinish(CloudKitError.DOWNLOAD_BIG_FILE_GET_SIZE_FAIL);
            return false;
        }

        // Rows for this file that are in FAIL status are moved back to INIT; the returned row
        // count is only logged.
        int resetFailSliceResultCount = getCloudDataBase().getCloudSliceFileDao().updateFailToInit(
                CloudSliceStatus.INIT.getStatus(),
                0, "", cloudIOFile.getId(),
                CloudSliceStatus.FAIL.getStatus());
        int sliceCount = CloudSliceRuleController.getSliceCount(fileSize, sliceSize);
        // The list is walked by position, and that position is the slice index written to the
        // resume and success index lists in the log.
        List<CloudSliceFile> allCloudSliceFileList = CloudSliceHelper.getAllCloudSliceFileList(
                fileSize, sliceSize,
                sliceCount, cloudIOFile, cloudDataType);

        CloudIOLogger.i(TAG, "download big file downloadSlices "
                + "cloudIOFileId:" + cloudIOFile.getId()
                + " db.allCloudSliceFileList.size: " + allCloudSliceFileList.size()
                + " sliceCount:" + sliceCount + " resetFailSliceResultCount:"
                + resetFailSliceResultCount);

        ArrayList<Integer> resumeSliceIndexList = new ArrayList<>();
        ArrayList<Integer> successSliceIndexList = new ArrayList<>();
        long resumeProcess = 0;
        for (int sliceIndex = 0; sliceIndex < allCloudSliceFileList.size(); sliceIndex++) {
            CloudSliceFile cloudSliceFile = allCloudSliceFileList.get(sliceIndex);
            // Any status other than SUCCESS, including INIT and FAIL, is submitted again. For
            // example, with three slices where the first two are SUCCESS with 4 MB chunks each,
            // resumeProcess ends at 8 MB and only index 2 is submitted.
            if (cloudSliceFile.getStatus() != CloudSliceStatus.SUCCESS.getStatus()) {
                resumeSliceIndexList.add(sliceIndex);

                final Callable<CloudSliceFileResult> callable =
                        createCloudSliceCallable(transferContext, cloudSliceFile,
                        cloudIOFile, cloudDataType,
                        new CloudSliceFileListener() {
                            @Override
                            public void onProgress(CloudIOFile cloudIOFile,
                                    CloudSliceFile cloudSliceFile, long uploadDataUnit,
                                    long max) {
                                // Progress from every slice goes to the same helper and listener,
                                // and these callbacks can run on several executor threads at once.
                                limitFileProgressHelper.onLargeFileTotalProcess(cloudIOFile,
                                        cloudDataType,
                                        uploadDataUnit,
                                        cloudIOTransferListener);
                            }

                            // Left empty because each slice's outcome is read from its Future in
                            // waitCloudSliceDownloadTaskResult instead.
                            @Override
                            public void onFinish(CloudIOFile cloudIOFile,
                                    CloudSliceFile cloudSliceFile, CloudKitError cloudKitError) {

                            }
                        });
                // The futures list keeps the order of submission, and the wait step reads the
                // futures in that order.
                futureArrayList.add(
                        CloudThreadPoolUtil.executeCallable(executorService,
                                CloudOifaceBindHelper.isOifaceBind(cloudIOFile), callable));
            } else {
                resumeProcess += cloudSliceFile.getChunkSize();

                successSliceIndexList.add(sliceIndex);
            }
        }
        CloudIOLogger.i(TAG, "download big file downloadSlices alreadySuccessSliceCount:"
                + successSliceIndexList.size()
                + ", resumeSliceCount:" + resumeSliceIndexList.size()
                + ", byteSuccessCount:" + resumeProcess
                + ",successSliceIndexList:" + successSliceIndexList
                + ", resumeSliceIndexList:" + resumeSliceIndexList + getLogMsg());

        // The bytes of slices that were already done are reported only after all pending slices
        // are submitted, so this can happen while those slices are already running.
        limitFileProgressHelper.resumePreProgress(cloudIOFile, cloudDataType,
                resumeProcess, cloudIOTransferListener);
        return waitCloudSliceDownloadTaskResult(futureArrayList);
    }

    private void downloadSuccess() {
        if (checkStop("download big file downloadSuccess checkStop")) {
            return;
        }
        // Slice records are deleted only after the MD5 check has passed; a stop or failure before
        // this point leaves them, so completed slices can be skipped next time.
        int deleteSliceResultCount = getCloudDataBase().getCloudSliceFileDao().delete(cloudIOFile.getId());
        long costTs = System.currentTimeMillis() - startDownloadTs;
        CloudIOLogger.i(TAG, "download big file and save success"
                + " downloadCost:" + costTs
                + ", deleteSliceResultCount:" + deleteSliceResultCount + getLogMsg());
        onFinish(CloudKitError.NO_ERROR);
    }

    private CloudDataBase getCloudDataBase() {
        return CloudDataBase.getInstance(cloudDataType);
    }

    private String getLogMsg() {
        return " fileTaskId:" + cloudIOFile.getId()
                + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
    }

    /**
     * The error code and message are written onto the file object before the listener is called,
     * so the listener reads them from it; on success this writes the NO_ERROR values.
     */
    private void onFinish(CloudKitError cloudKitError) {
        cloudIOFile.setErrorCode(cloudKitError.getInnerErrorCode());
        cloudIOFile.setErrorMsg(cloudKitError.getErrorMsg());
        cloudIOTransferListener.onFinish(cloudIOFile, cloudDataType,
                cloudKitError);
    }

    private boolean validDownloadFileMd5() {
        if (checkStop("download big file validDownloadFileMd5 checkStop ")) {
            return false;
        }
        String serverMd5 = cloudIOFile.getServerMd5();
        // With no server MD5 to compare, the file is accepted without hashing.
        if (TextUtils.isEmpty(serverMd5)) {
            CloudIOLogger.i(TAG,
                    "download big file serverMd5 is empty no need validDownloadFileMd5, "
                            + getLogMsg());
            return true;
        }

        String md5;
        try {
            long before = System.currentTimeMillis();
            Uri uri = Uri.parse(cloudIOFile.getCacheUri());
            CloudIOLogger.d(TAG, "download big file calculateMd5 start " + uri);
            md5 = CloudFileIOUtil.getMd5(transferContext.getContext(), uri);
            long cost = System.currentTimeMillis() - before;
            CloudIOLogger.i(TAG, "download big file calculateMd5 " + md5
                    + " cost:" + cost + getLogMsg());
        } catch (Exception e) {
            CloudIOLogger.e(TAG,
                    "download big file calculateMd5 getMd5 exception " + e.getMessage());
            // Any hashing failure becomes an empty MD5 instead of an exception, and the empty
            // check below then reports it as DOWNLOAD_BIG_FILE_GET_MD5_NULL.
            md5 = "";
        }

        // Checked again because hashing a large file can take a long time, and a stop requested
        // meanwhile takes priority over the MD5 result.
        if (checkStop("download big file validDownloadFileMd5 checkStop ")) {
            return false;
        }
        if (TextUtils.isEmpty(md5)) {
            CloudIOLogger.e(TAG,
                    "download big file calculateFileMd5 is null, " + getLogMsg());
            onFinish(CloudKitError.DOWNLOAD_BIG_FILE_GET_MD5_NULL);
            return false;
        }

        // On a mismatch the cache file's length is read before the file is deleted, so the
        // tracking call and the error message report the local size next to the server size.
        boolean isMd5Match = md5.equals(serverMd5);
        if (!isMd5Match) {
            long localFileSize = 0;
            Uri uri = Uri.parse(cloudIOFile.getCacheUri());
            if (uri != null) {
                final File file = new File(uri.getPath());
                localFileSize = file.length();
                final boolean delete = file.delete();
                CloudIOTrack.downloadFileInValidMd5(cloudIOFile, md5, localFileSize);
                CloudIOLogger.w(TAG,
                        "download big file md5 not match server delete file:" + delete);
            }
            CloudIOLogger.e(TAG,
                    "download big file md5 not match server, calculateFileMd5:" + md5
                            + ", ServerMd5:" + serverMd5 + getLogMsg());
            onFinish(
                    CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_NOT_MATCH_MD5,
                            "calculateFileMd5:" + md5 + ", ServerMd5:" + serverMd5
                            + ", localFileSize:" + localFileSize + ", serverSize:"
                            + cloudIOFile.getFileSize()));
        }
        return isMd5Match;
    }

    private boolean waitCloudSliceDownloadTaskResult(
            ArrayList<Future<CloudSliceFileResult>> futureArrayList) {
        // Keeps only the first failure in submission order. The loop still waits on every future,
        // so all submitted slices have finished before the result is decided.
        CloudSliceFileResult failResult = null;
        for (Future<CloudSliceFileResult> future : futureArrayList) {
            try {
                final CloudSliceFileResult cloudSliceResult = future.get();
                if (cloudSliceResult.getCloudSyncError().getInnerErrorCode()
                        != CloudKitError.NO_ERROR.getInnerErrorCode()) {
                    if (failResult == null) {
                        failResult = cloudSliceResult;
                    }

                }
            } catch (Exception e) {
                // An exception from get() counts as a slice failure with
                // DOWNLOAD_BIG_FILE_SLICE_FUTURE_FAIL, unless an earlier future already supplied
                // the failure.
                if (failResult == null) {
                    failResult = new CloudSliceFileResult(
                            CloudKitError.DOWNLOAD_BIG_FILE_SLICE_FUTURE_FAIL);
                }
                CloudIOLogger.e(TAG,
                        "download big file downloadSlices fail exception :" + e.getMessage()
                                + getLogMsg());
            }
        }
        // A stop requested while slices ran is reported as the stop error, even if some slices
        // also failed.
        if (checkStop("download big file downloadSlices checkStop ")) {
            return false;
        }
        if (failResult != null) {
            CloudIOLogger.e(TAG,
                    "download big file downloadSlices fail " + getLogMsg());
            onFinish(failResult.getCloudSyncError());
            return false;
        }
        return true;
    }

    /**
     * Must return a Callable whose CloudSliceFileResult error is NO_ERROR on success; any other
     * inner code, or an exception from the future, makes the whole download fail with that error.
     */
    public abstract Callable<CloudSliceFileResult> createCloudSliceCallable(
            TransferContext transferContext, CloudSliceFile cloudSliceFile,
            CloudIOFile cloudIOFile, CloudDataType cloudDataType,
            CloudSliceFileListener cloudSliceFileListener);

    @Override
    public CloudDataType getCloudDataType() {
        return cloudDataType;
    }

    @Override
    public CloudIOFile getCloudIOFile() {
        return cloudIOFile;
    }

    @Override
    public void run() {
        if (checkStop("download big file first checkStop ")) {
            return;
        }

        // Taken after the first stop check, so time spent waiting before a stop is not counted in
        // the logged cost.
        startDownloadTs = System.currentTimeMillis();

        // prepare GetCacheFile
        GetDownloadCacheFileResult getDownloadCacheFileResult = CloudDownloadCacheUtil
                .getDownloadCacheFile(transferContext.getContext(), cloudIOFile);
        // A lack of space is reported with its own error; any other failure formats the cache file
        // error message into DOWNLOAD_BIG_FILE_CACHE_DIR_FAIL.
        if (!getDownloadCacheFileResult.isSuccess) {
            CloudKitError cloudKitError = CloudKitError.DOWNLOAD_BIG_FILE_CACHE_DIR_FAIL;
            String errorMsg = String.format(cloudKitError.getErrorMsg(),
                    getDownloadCacheFileResult.errorMsg);
            CloudIOLogger.e(TAG, errorMsg + getLogMsg());
            onFinish(getDownloadCacheFileResult.isNoSpace
                    ? CloudKitError.DOWNLOAD_BIG_FILE_NO_LOCAL_SPACE
                    : CloudKitError.createByFormat(cloudKitError, errorMsg));
            return;
        }
        CloudIOLogger.i(TAG,
                "download big file cache file: " + getDownloadCacheFileResult.file + getLogMsg());
        // The URI is stored on the file object, which validDownloadFileMd5 parses later to hash
        // the file, and is also saved through the IO file DAO.
        cloudIOFile.setCacheUri(getDownloadCacheFileResult.file.toURI().toString());
        getCloudDataBase().getCloudIOFileDao().updateDownloadCacheUri(cloudIOFile.getCacheUri(), cloudIOFile);

        // When the cache file is continued, the existing slice records are kept, so downloadSlices
        // skips slices already marked SUCCESS.
        if (!getDownloadCacheFileResult.isContinue) {
            // new cache file: drop the slice records of the previous one
            final int preSliceCount = getCloudDataBase().getCloudSliceFileDao().delete(cloudIOFile.getId());
            CloudIOLogger.i(TAG, "download big file new cache file, delete preSliceCount:"
                    + preSliceCount + getLogMsg());
        }

        // Each stage has already reported its own failure or stop through onFinish when it returns
        // false, so run() only has to return.
        if (!downloadSlices()) {
            return;
        }
        if (!validDownloadFileMd5()) {
            return;
        }
        downloadSuccess();
    }

    @Override
    public void stop(int stopType, int limitErrorCode) {
        // Only records the stop on the shared context; the running task sees it at its next
        // checkStop, and the slice callables get the same context.
        transferContext.stop(stopType, limitErrorCode);
    }

    @Override
    public void abort(CloudIOFile cloudIOFile, CloudKitError cloudKitError) {
    }

    @Override
    public boolean isAbortOtherTask() {
        // Always false, so this task never asks other tasks to abort.
        return false;
    }
}
