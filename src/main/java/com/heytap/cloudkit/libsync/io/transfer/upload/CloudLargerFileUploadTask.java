/*
 * Uploads one large file in slices. An init request gets a part upload URL and a complete URL. The
 * file's MD5 is then computed on the shared executor while every slice except the last is uploaded
 * in parallel through CloudSliceTaskMgr, and the last slice is sent on its own afterwards. A
 * complete request carrying the slice layout and the MD5 returns the cloud id and check payload.
 * Stored URLs and the slice table let a later run resume, and a shared TransferContext carries
 * stop state that each stage checks before reporting through onFinish.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFile;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.helper.CloudOifaceBindHelper;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.net.CloudIOHttpProxy;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceHelper;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudCompleteUploadRequest;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudCompleteUploadRsp;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudInitUploadRsp;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.LogBuilderUtils;
import com.oplus.aiunit.vision.LogPrintHelper;
import com.oplus.aiunit.vision.LongAppendHelper;
import com.oplus.aiunit.vision.StringAppendHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 大文件上传
 *
 */
public class CloudLargerFileUploadTask implements ICloudIOTransferTask {
    /**
     * Shared with every slice task; stop() writes its stop type and limit code, and checkStop and
     * the MD5 callable read or set its state.
     */
    private final TransferContext transferContext;
    private final CloudDataType cloudDataType;
    private final CloudIOFile cloudIOFile;

    /**
     * Obtained with the parallel slice count configured for this file. It runs the other slices
     * (through CloudSliceTaskMgr), the MD5 callable and the last slice.
     */
    private final ThreadPoolExecutor executorService;
    private final CloudIOTransferListener cloudIOTransferListener;
    /**
     * Set at the start of run() and used only to log elapsed cost after the slice stage and after
     * completion.
     */
    private long startUploadTs;
    /**
     * Turns byte counts from the resumed slices, the slice manager and the last slice into
     * progress callbacks on cloudIOTransferListener.
     */
    private final LimitFileProgressHelper limitFileProgressHelper = new LimitFileProgressHelper(TAG);

    /**
     * Stays null until calculateMd5 runs. cancelCalculateMd5, checkCalculateFileMd5Fail and
     * completeUpload dereference it, so they must only run after calculateMd5, as run() orders
     * them.
     */
    private Future<String> calculateFileMd5Future;
    private static final String TAG = "CloudLargerFileUploadTask";

    /**
     * Budget for re-running the whole upload when the complete request reports missing parts.
     * doMissingSlicesError decrements it before re-running, so with the start value of 1 there is
     * at most one such re-run per task object.
     */
    private int maxTryMissingSlicesCount = 1;

    /**
     * Wraps the Android context in a new TransferContext and delegates to the main constructor.
     */
    public CloudLargerFileUploadTask(Context context, CloudIOFile cloudIOFile, CloudDataType cloudDataType,
                                     CloudIOTransferListener listener) {
        this(new TransferContext(context), cloudIOFile, cloudDataType, listener);
    }


    /**
     * Stores the collaborators and takes the slice executor. No network or database work happens
     * until run().
     */
    public CloudLargerFileUploadTask(TransferContext transferContext, CloudIOFile cloudIOFile,
                                     CloudDataType cloudDataType, CloudIOTransferListener listener) {
        this.transferContext = transferContext;
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.cloudIOTransferListener = listener;
        // The executor comes from CloudThreadPoolUtil with the parallel slice count that
        // CloudIOConfig gives for this file.
        this.executorService =
                CloudThreadPoolUtil.getIOSliceTransferExecutor(CloudIOConfig.getMaxParallelSliceCount(cloudIOFile));
    }

    /**
     * Runs the stages in order on the caller's thread. initUpload, uploadSlices and the last-slice
     * step return false after already reporting their own failure, so run() simply stops.
     * completeUpload reports both success and failure itself.
     */
    @Override
    public void run() {
        // record start transfer time, used for cost.
        startUploadTs = System.currentTimeMillis();

        // initUpload result IO url.
        if (!initUpload()) {
            // initUpload has already called onFinish with the reason, so nothing more is reported
            // here.
            return;
        }

        // calculate file MD5, sent with the complete request.
        calculateMd5();

        // upload all file slices, the last slice after the others.
        if (!uploadSlices()) {
            // The MD5 result is no longer needed after a slice failure, so a still-running hash is
            // interrupted. Its callable then catches InterruptedException and returns null without
            // touching transferContext.
            cancelCalculateMd5();
            return;
        }

        // Reached only when all slices, the last included, are uploaded or were already stored as
        // successful.
        completeUpload();
    }


    /**
     * Copies the inner error code and message onto cloudIOFile before notifying the listener, so
     * the listener sees the outcome on the file object too. A success is reported with NO_ERROR
     * through the same path.
     */
    private void onFinish(CloudKitError cloudSyncError) {
        String errorMsg = cloudSyncError.getErrorMsg();
        // The inner error code, not any server or HTTP code, is what the file object keeps.
        cloudIOFile.setErrorCode(cloudSyncError.getInnerErrorCode());
        cloudIOFile.setErrorMsg(errorMsg);
        cloudIOTransferListener.onFinish(cloudIOFile, cloudDataType, cloudSyncError);
    }

    /**
     * Interrupts the MD5 hash only if it has not finished; cancel(true) delivers the interrupt to
     * the worker thread running the callable.
     */
    private void cancelCalculateMd5() {
        if (calculateFileMd5Future.isDone()) {
            return;
        }
        // Interrupting makes the running hash end in the callable's InterruptedException branch.
        calculateFileMd5Future.cancel(true);
    }

    /**
     * Returns true only when the MD5 future has already finished with a null or empty result. A
     * hash still running returns false, leaving completeUpload to wait on it with get().
     */
    private boolean checkCalculateFileMd5Fail() {
        if (calculateFileMd5Future.isDone()) {
            try {
                String md5 = calculateFileMd5Future.get();
                // A null result counts as a failure here too. The callable returns null after a
                // caught exception or an interrupt, and returns an empty string when the hash came
                // back empty.
                if (TextUtils.isEmpty(md5)) {
                    return true;
                }
            } catch (Exception ignore) {
                // A cancelled future or one that threw is only logged; the method still returns
                // false and leaves the final check to completeUpload.
                CloudIOLogger.e(TAG, LogBuilderUtils.newLogBuilder("checkCalculateFileMd5Fail get exception:").append(ignore.getMessage()).toString());
            }
        }
        // Not finished yet, or finished with a usable MD5.
        return false;
    }

    /**
     * Polls the shared stop flag that stop() sets. When it is set, the stop error built from the
     * stop type and limit code is reported here and true is returned, so callers just return
     * without reporting again.
     */
    private boolean checkStop(String msg) {
        if (transferContext.isStop()) {
            LogPrintHelper.logInfoWithPrefix(LogBuilderUtils.newBuilderWithTriple(
                    "upload big file stop success ", msg, " stopType:").append(transferContext.getStopType())
                    .append(" limitCode:").append(transferContext.getLimitErrorCode()),
                    getLogMsg(), TAG);
            // CloudIOUploadTask.getUploadStopError builds the error from the file, the stop type
            // and the limit code.
            onFinish(CloudIOUploadTask.getUploadStopError(cloudIOFile, transferContext.getStopType(), transferContext.getLimitErrorCode()));
            return true;
        }

        return false;
    }

    /**
     * upload all slices of the file, the last slice after the others.
     *
     * @return true succeed, otherwise false
     */
    private boolean uploadSlices() {
        // A stop requested during initUpload or while MD5 started is caught before any slice work
        // or database reset.
        if (checkStop("upload big file uploadSlices check stop ")) {
            return false;
        }

        StringBuilder logBuilder = new StringBuilder();
        // The slice size comes from the file's slice rule id and size. A result of zero or below
        // means no usable rule, and the task ends with the slice size failure.
        long fileSize = cloudIOFile.getFileSize();
        long sliceSize = CloudSliceRuleController.getSliceSize(cloudIOFile.getSliceRuleId(), fileSize);
        if (sliceSize <= 0) {
            CommonUtils.appendAndLogError(LogBuilderUtils.newLogBuilder("upload big file uploadSlices fail get slice size fail "),
                    getLogMsg(), TAG);
            onFinish(CloudKitError.UPLOAD_BIG_FILE_SLICE_SIZE_FAIL);
            return false;
        }

        // The slice count is derived from the same file size and slice size. completeUpload
        // repeats this calculation so the complete request describes the same layout.
        int sliceCount = CloudSliceRuleController.getSliceCount(fileSize, sliceSize);

        // reset slices left running or failed by an earlier run to init.
        int resultCount = getCloudDataBase().getCloudSliceFileDao()
                .updateRunningFailToInit(CloudSliceStatus.INIT.getStatus(), 0, "",
                        cloudIOFile.getId(), CloudSliceStatus.FAIL.getStatus(), CloudSliceStatus.RUNNING.getStatus());

        // The list holds one row per slice for this file and data type, with the status saved by
        // earlier runs. Its last element is handled separately by uploadLastFileSlice.
        List<CloudSliceFile> allCloudSliceFileList =
                CloudSliceHelper.getAllCloudSliceFileList(fileSize, sliceSize, sliceCount, cloudIOFile, cloudDataType);
        List<CloudSliceFileUploadTask> cloudSliceFileUploadTaskList = new ArrayList<>();

        logBuilder.append("upload big file uploadSlices ,allCloudSliceFileList.size:")
                .append(allCloudSliceFileList.size())
                .append(",sliceCount:").append(sliceCount).append(",fileSize:").append(fileSize);
        LongAppendHelper.appendStringLongString(logBuilder, ",sliceSize:", sliceSize, ",resetFailSliceResultCount:");
        logBuilder.append(resultCount).append(getLogMsg());
        CloudIOLogger.i(TAG, logBuilder.toString());
        logBuilder = new StringBuilder();

        // Indices into allCloudSliceFileList, collected only for the log line below.
        List<Integer> alreadySuccessSliceIndexList = new ArrayList<>();
        List<Integer> needResumeSliceIndexList = new ArrayList<>();
        // Highest 0-based slice index such that every slice from 0 up to it was already
        // successful, counted in list order. For example, stored successes at slice numbers 1, 2
        // and 4 give indices 0, 1 and 3. The value moves from -1 to 0, then to 1, and stays 1
        // because 3 - 1 is not 1.
        int accumulatedSuccessMaxSliceIndex = -1;
        long byteSuccessCount = 0;
        // Stops one short of the list end, so the last slice is never given to the parallel
        // manager and is uploaded afterwards by uploadLastFileSlice.
        for (int i = 0; i < allCloudSliceFileList.size() - 1; i++) {
            CloudSliceFile cloudSliceFile = allCloudSliceFileList.get(i);
            CloudSliceFileUploadTask cloudSliceFileUploadTask =
                    new CloudSliceFileUploadTask(transferContext.getContext(), transferContext, cloudSliceFile,
                            cloudIOFile, cloudDataType);
            if (cloudSliceFile.getStatus() != CloudSliceStatus.SUCCESS.getStatus()) {
                needResumeSliceIndexList.add(i);
            } else {
                // Slice numbers are 1-based and indices are 0-based, hence the minus one.
                int sliceIndex = cloudSliceFile.getSliceNumber() - 1;
                // Advances only when this success directly follows the current run of successes. A
                // gap freezes the value, even if later slices succeeded.
                if ((sliceIndex - accumulatedSuccessMaxSliceIndex) == 1) {
                    accumulatedSuccessMaxSliceIndex = sliceIndex;
                }
                byteSuccessCount += cloudSliceFile.getChunkSize();
                // A slice that succeeded earlier still gets a task, marked as already successful,
                // so the manager sees the full list in order.
                cloudSliceFileUploadTask.setSliceSuccessResult();
                alreadySuccessSliceIndexList.add(i);
            }
            cloudSliceFileUploadTaskList.add(cloudSliceFileUploadTask);
        }

        LogPrintHelper.logInfoWithPrefix(LogBuilderUtils.newLogBuilder(
                "upload big file uploadSlices exclude last alreadySuccessSliceCount:").append(alreadySuccessSliceIndexList.size())
                        .append(",resumeSliceCount:").append(needResumeSliceIndexList.size())
                        .append(",accumulatedSuccessMaxSliceIndex:").append(accumulatedSuccessMaxSliceIndex)
                        .append(",successSliceIndexList:").append(alreadySuccessSliceIndexList)
                        .append(", resumeSliceIndexList:")
                        .append(needResumeSliceIndexList).append(", byteSuccessCount:")
                        .append(byteSuccessCount).append(", ").append("CloudSliceTaskMgr"),
                getLogMsg(), TAG);

        // resume pre progress
        limitFileProgressHelper.resumePreProgress(cloudIOFile, cloudDataType, byteSuccessCount, cloudIOTransferListener);

        // The manager gets the executor, the contiguous success index and every non-last task, and
        // reports progress through the shared helper.
        CloudSliceTaskMgr cloudSliceTaskMgr =
                new CloudSliceTaskMgr(cloudIOFile, cloudDataType, executorService, accumulatedSuccessMaxSliceIndex,
                        cloudSliceFileUploadTaskList, limitFileProgressHelper, cloudIOTransferListener);
        cloudSliceTaskMgr.executeSliceTask();
        // Stays null when the slices succeed, so the later check reads null as success and
        // non-null as the failure to report.
        CloudSliceFileResult cloudSliceFileResult = null;
        try {
            cloudSliceFileResult = cloudSliceTaskMgr.get();
            // A successful result is dropped to null; any other result is kept and reported after
            // the stop and MD5 checks.
            if (cloudSliceFileResult.cloudSyncError.isSuccess()) {
                cloudSliceFileResult = null;
            }
        } catch (Exception e) {
            logBuilder.append("upload big file uploadSlices fail exclude get exception e:").append(e.getMessage())
                    .append(getLogMsg());
            CloudIOLogger.e(TAG, logBuilder.toString());
            // An exception while waiting on the manager becomes the slice future failure error.
            cloudSliceFileResult = new CloudSliceFileResult(CloudKitError.UPLOAD_BIG_FILE_SLICE_FUTURE_FAIL);
        }

        LogPrintHelper.logInfoWithPrefix(LogBuilderUtils.newLogBuilder("upload big file uploadSlices exclude last success cost:")
                        .append(System.currentTimeMillis() - startUploadTs)
                        .append(" size:").append(cloudIOFile.getFileSize()), getLogMsg(), TAG);

        // check stop status
        if (checkStop("upload big file uploadSlices check stop ")) {
            // A stop takes priority over an MD5 or slice failure, so the stop error is the one
            // reported.
            return false;
        }

        // An MD5 failure that is already known is reported before any slice failure, which is why
        // this check comes first.
        if (checkCalculateFileMd5Fail()) {
            onFinish(CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL);
            return false;
        }

        // The error the manager produced is what the listener receives.
        if (cloudSliceFileResult != null) {
            CloudIOLogger.e(TAG, LogBuilderUtils.newLogBuilder("upload big file fail slice fail ").append(getLogMsg()).toString());
            onFinish(cloudSliceFileResult.getCloudSyncError());
            return false;
        }

        // CommonUtils.getFromEnd(list, 1) is taken as the list's final element, the slice the loop
        // above skipped.
        return uploadLastFileSlice((CloudSliceFile) CommonUtils.getFromEnd(allCloudSliceFileList, 1));
    }

    /**
     * Submits the MD5 hash of the file URI once per task object. When doMissingSlicesError re-runs
     * the flow, the early return reuses the future from the first run.
     */
    private void calculateMd5() {
        // A non-null future means a hash was already started by an earlier pass of run().
        if (calculateFileMd5Future != null) {
            return;
        }

        // The hash runs on the same executor as the slices, with
        // CloudOifaceBindHelper.isOifaceBind passed for this file.
        calculateFileMd5Future = CloudThreadPoolUtil
                .executeCallable(executorService, CloudOifaceBindHelper.isOifaceBind(cloudIOFile), new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        try {
                            long ts = System.currentTimeMillis();
                            Uri uri = Uri.parse(cloudIOFile.getFileUri());
                            String md5 = CloudFileIOUtil.getMd5(transferContext.getContext(), uri);
                            CloudIOLogger.i(TAG,
                                    "upload big file calculateMd5 success " + md5 + " cost:" + (System.currentTimeMillis() - ts) + " " + getLogMsg());
                            // An empty hash is recorded as an MD5 failure on the shared context
                            // and still returned. checkCalculateFileMd5Fail and completeUpload
                            // then treat the empty string as failure.
                            if (TextUtils.isEmpty(md5)) {
                                transferContext.setFail(CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL.getInnerErrorCode(),
                                        CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL.getErrorMsg());
                            }
                            return md5;
                        } catch (InterruptedException e) {
                            CloudIOLogger.i(TAG, "upload big file cancel calculateMd5 fail getMd5 exception ");
                        } catch (Exception e) {
                            CloudIOLogger.e(TAG, LogBuilderUtils.newLogBuilder(
                                    "upload big file calculateMd5 fail getMd5 exception ").append(e.getMessage()).append(getLogMsg()).toString());
                            // Any other error first records an MD5 failure on the context.
                            transferContext.setFail(CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL.getInnerErrorCode(),
                                    CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL.getErrorMsg());
                            // If the source file has gone, the not-found error is set next,
                            // replacing the MD5 failure just recorded.
                            boolean isExist = CloudFileIOUtil.isExist(transferContext.getContext(), cloudIOFile);
                            if (!isExist) {
                                CloudIOLogger.e(TAG,
                                        LogBuilderUtils.newLogBuilder("upload slice failed not find local file ").append(getLogMsg()).toString());
                                transferContext.setFail(CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE.getInnerErrorCode(),
                                        CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE.getErrorMsg());
                            }
                        }
                        // Null is returned after either caught branch; callers treat null the same
                        // as an empty MD5.
                        return null;
                    }
                });
    }

    /**
     * Builds the suffix added to every log line: the file task id plus CloudIOLogger's description
     * of the data type and file.
     */
    private String getLogMsg() {
        return LogBuilderUtils.newLogBuilder(" fileTaskId:").append(cloudIOFile.getId())
                    .append(CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile)).toString();
    }

    /**
     * Gets the part upload URL and complete URL from the server, or reuses ones stored on the
     * file. Returns true only when both are set on cloudIOFile and saved to the database; every
     * false return has already called onFinish.
     */
    private boolean initUpload() {
        if (checkStop("upload big file initUpload check stop ")) {
            return false;
        }

        // Resume path: both URLs were saved by an earlier run or by the first pass before a
        // missing-parts re-run, so no init request is sent.
        if (!TextUtils.isEmpty(cloudIOFile.getIoUrl()) && !TextUtils.isEmpty(cloudIOFile.getCompleteUrl())) {
            CloudIOLogger.i(TAG, LogBuilderUtils.newLogBuilder("initUpload already has url ")
                    .append(getLogMsg())
                    .append(", ioUrl:").append(cloudIOFile.getIoUrl())
                    .append(", completeUrl:").append(cloudIOFile.getCompleteUrl())
                    .toString());
            return true;
        }

        // Request headers carry the slice rule id and file size. The space id and a known MD5 are
        // added only when non-empty.
        HashMap<String, String> map = new HashMap<>();
        map.put("CLOUD-KIT-OOS-RULEID", cloudIOFile.getSliceRuleId());
        map.put("CLOUD-KIT-OOS-SIZE", String.valueOf(cloudIOFile.getFileSize()));
        if (!TextUtils.isEmpty(cloudIOFile.getSpaceId())) {
            map.put("CLOUD-KIT-SPACE-APPLYID", cloudIOFile.getSpaceId());
        }
        if (!TextUtils.isEmpty(cloudIOFile.getMd5())) {
            map.put("CLOUD-KIT-OOS-MD5", cloudIOFile.getMd5());
        }

        // init large upload
        CloudBaseResponse<CloudInitUploadRsp> initLargerUploadUrlResponse = CloudIOHttpProxy
                .execute(CloudHostMgr.getCloudIOHostService(CloudHostService.class, cloudIOFile)
                        .initLargerUpload(cloudIOFile.getModule(), cloudDataType.getType(), map));
        StringBuilder logBuilder;
        // The proxy's own network error code is told apart from a server reply, and the code and
        // message are formatted into the init network error.
        if (initLargerUploadUrlResponse.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
            CloudKitError cloudKitError = CloudKitError.UPLOAD_BIG_FILE_INIT_NETWORK_ERROR;
            CloudKitError formatError = CloudKitError.createByFormat(
                    cloudKitError, String.valueOf(initLargerUploadUrlResponse.code),
                    initLargerUploadUrlResponse.errmsg);

            CommonUtils.appendAndLogError(LogBuilderUtils.newLogBuilder("upload big file initUpload fail net error code:").append(
                            initLargerUploadUrlResponse.code).append(" errMsg:").append(initLargerUploadUrlResponse.errmsg)
                            .append(", innerCode:")
                            .append(cloudKitError.getInnerErrorCode())
                            .append(", "),
                    getLogMsg(), TAG);
            onFinish(formatError);
            return false;
        } else if (initLargerUploadUrlResponse.code != 200) {
            // server failed, code is not HTTP_OK(200)
            CloudKitError cloudKitError = CloudKitError.UPLOAD_BIG_FILE_INIT_FAIL;

            // Any other status besides 200 becomes the init failure with the code and message.
            // setServerRspInfo then attaches the server response details to that error.
            CloudKitError formatError = CloudKitError.createByFormat(cloudKitError, String.valueOf(initLargerUploadUrlResponse.code),
                    initLargerUploadUrlResponse.errmsg);
            CloudIOLogger.e(TAG, LogBuilderUtils.newLogBuilder("upload big file initUpload fail code:").append(
                            initLargerUploadUrlResponse.code).append(", errMsg:").append(initLargerUploadUrlResponse.errmsg)
                            .append(" innerCode:")
                            .append(cloudKitError.getInnerErrorCode()).append(", ").append(getLogMsg())
                            .toString());
            CloudKitError.setServerRspInfo(formatError, initLargerUploadUrlResponse);
            onFinish(formatError);
            return false;
        }
        // A 200 reply can still lack the body or its bizResult, which is checked next.
        CloudInitUploadRsp cloudInitUploadRsp = initLargerUploadUrlResponse.data;

        // Both a missing body and a missing bizResult map to the same empty-response error.
        if (cloudInitUploadRsp == null || cloudInitUploadRsp.bizResult == null) {
            logBuilder = LogBuilderUtils.newLogBuilder("upload big file initUpload fail data or bizResult is null innerCode:");
            CommonUtils.appendAndLogError(
                    logBuilder.append(CloudKitError.UPLOAD_BIG_FILE_INIT_RSP_EMPTY.getInnerErrorCode()).append(", "),
                    getLogMsg(), TAG);
            onFinish(CloudKitError.UPLOAD_BIG_FILE_INIT_RSP_EMPTY);
            return false;
        }

        // Each URL is checked separately so the listener learns which one was missing.
        if (TextUtils.isEmpty(cloudInitUploadRsp.bizResult.uploadPartUrl)) {
            logBuilder = LogBuilderUtils.newLogBuilder("upload big file initUpload fail uploadPartUrl is null ");
            CommonUtils.appendAndLogError(logBuilder, getLogMsg(), TAG);
            onFinish(CloudKitError.UPLOAD_BIG_FILE_IO_URL_EMPTY);
            return false;
        }

        if (TextUtils.isEmpty(initLargerUploadUrlResponse.data.bizResult.completeUrl)) {
            logBuilder = LogBuilderUtils.newLogBuilder("upload big file initUpload fail complete url is null ");
            CommonUtils.appendAndLogError(logBuilder, getLogMsg(), TAG);
            onFinish(CloudKitError.UPLOAD_BIG_FILE_COMPLETE_URL_EMPTY);
            return false;
        }

        // The file object is updated first, so later stages in this run use the new URLs even if
        // the database update affects no rows.
        cloudIOFile.setIoUrl(initLargerUploadUrlResponse.data.bizResult.uploadPartUrl);
        cloudIOFile.setCompleteUrl(initLargerUploadUrlResponse.data.bizResult.completeUrl);
        // The URLs are saved so a later run takes the resume path above. The affected row count is
        // only logged.
        int result = getCloudDataBase().getCloudIOFileDao()
                .updateUploadUrl(initLargerUploadUrlResponse.data.bizResult.uploadPartUrl,
                        initLargerUploadUrlResponse.data.bizResult.completeUrl, cloudIOFile);
        CloudIOLogger.i(TAG, LogBuilderUtils.newBuilderWithInt("upload big file initUpload success result:", result, ", ")
                .append(getLogMsg())
                .append(", ioUrl:").append(cloudIOFile.getIoUrl())
                .append(", completeUrl:").append(cloudIOFile.getCompleteUrl())
                .toString());
        return true;
    }

    /**
     * Waits for the MD5, sends the complete request describing the slice layout, then saves the
     * returned cloud id and check payload and deletes this file's slice rows.
     */
    private void completeUpload() {
        if (checkStop("upload big file completeUpload check stop ")) {
            return;
        }

        StringBuilder logBuilder;
        // Starts as empty so a failed or cancelled get() falls into the MD5 failure below.
        String calculateFileMd5 = "";

        try {
            // Blocks until the hash finishes if it is still running alongside the slice uploads.
            calculateFileMd5 = calculateFileMd5Future.get();
        } catch (Exception e) {
            logBuilder = LogBuilderUtils.newLogBuilder("upload big file get file md5 fail e:").append(e.getMessage());
            CommonUtils.appendAndLogError(logBuilder, getLogMsg(), TAG);
        }

        // Covers both a null result from the callable and the empty string.
        if (TextUtils.isEmpty(calculateFileMd5)) {
            logBuilder = LogBuilderUtils.newLogBuilder("upload big file get file md5 fail ");
            CommonUtils.appendAndLogError(logBuilder, getLogMsg(), TAG);
            onFinish(CloudKitError.UPLOAD_BIG_FILE_GET_MD5_FAIL);
            return;
        }

        // The layout is recomputed here with the same calls as uploadSlices, so the request
        // matches the slices that were uploaded.
        long fileSize = cloudIOFile.getFileSize();
        long sliceSize = CloudSliceRuleController.getSliceSize(cloudIOFile.getSliceRuleId(), fileSize);
        int sliceCount = CloudSliceRuleController.getSliceCount(fileSize, sliceSize);

        // getChunkSize is asked for the last slice, the one whose size can differ from the others.
        long lastSliceSize = CloudSliceRuleController.getChunkSize(true, sliceSize, sliceCount, fileSize);

        StringBuilder builder = CommonUtils.formatLong("upload big file completeUpload start lastSliceSize:", lastSliceSize,
                " sliceSize:");
        builder.append(sliceSize).append(" sliceCount:").append(sliceCount);
        StringAppendHelper.appendThree(builder, ", calculateFileMd5:", calculateFileMd5, " ");
        CloudIOLogger.i(TAG, builder.append(getLogMsg()).append(", serverExtra:").append(cloudIOFile.getServerExtra()).toString());

        // The transparent header passes the file's serverExtra through to the server unchanged.
        HashMap<String, String> header = new HashMap<>();
        header.put("CLOUD-KIT-OOS-RULEID", cloudIOFile.getSliceRuleId());
        header.put("CLOUD-KIT-TRANSPARENT", cloudIOFile.getServerExtra());
        // The request holds the slice size and last slice size as int, narrowed from long with
        // Long.intValue.
        CloudCompleteUploadRequest request =
                new CloudCompleteUploadRequest(fileSize, sliceCount, Long.valueOf(sliceSize).intValue(),
                        Long.valueOf(lastSliceSize).intValue(), calculateFileMd5, cloudIOFile.getSpaceId());
        CloudBaseResponse<CloudCompleteUploadRsp> completeLargerUploadResponse = CloudIOHttpProxy
                .execute(CloudHostMgr.getCloudIOHostService(CloudHostService.class, cloudIOFile).completeLargerUpload(cloudIOFile.getCompleteUrl(),
                        header, request));

        // When the helper has already reported a failure or started a missing-parts re-run, this
        // pass ends here.
        if (isRspCompleteError(completeLargerUploadResponse, fileSize, sliceSize, sliceCount)) return;

        // isRspCompleteError returned false, so data, bizResult, successResult and a non-empty
        // ocloudId are all present.
        String ocloudId = completeLargerUploadResponse.data.bizResult.successResult.ocloudId;
        String checkPayload = completeLargerUploadResponse.data.bizResult.successResult.checkPayload;
        cloudIOFile.setCloudId(ocloudId);
        cloudIOFile.setCheckPayload(checkPayload);
        // An empty check payload is only logged and does not fail the upload.
        if (TextUtils.isEmpty(checkPayload)) {
            CloudIOLogger.e(TAG, "upload big file completeUpload rsp checkPayload is empty");
        } else {
            CloudIOLogger.e(TAG, "upload big file completeUpload ocloudId:" + ocloudId + ", checkPayload:" + checkPayload);
        }

        // The cloud id and payload are saved before the second stop check, so they stay saved even
        // if a stop is reported next.
        int updateCloudIdResult = getCloudDataBase().getCloudIOFileDao()
                .updateCloudId(cloudIOFile.getCloudId(), cloudIOFile.getCheckPayload(), cloudIOFile);
        // A stop requested during the complete request is reported as a stop. The slice rows are
        // then left in the database.
        if (checkStop("upload big file completeUpload check stop2 ")) {
            return;
        }
        // Slice rows for this file task are removed once the server has confirmed the file.
        int deleteSliceResultCount = getCloudDataBase().getCloudSliceFileDao().delete(cloudIOFile.getId());

        long uploadCost = System.currentTimeMillis() - startUploadTs;
        LogPrintHelper.logInfoWithPrefix(CommonUtils.formatLong("upload big file completeUpload success uploadCost:", uploadCost,
                " fileSize:").append(fileSize).append(" updateCloudId result:").append(updateCloudIdResult)
                .append(", deleteSliceResultCount:").append(deleteSliceResultCount).append(" taskId:")
                .append(cloudIOFile.getId()).append(" "), getLogMsg(), TAG);

        // Success is reported through the same onFinish path as failures.
        onFinish(CloudKitError.NO_ERROR);
    }

    // return true when the task was finished or retried here, false when the response can be used.
    private boolean isRspCompleteError(CloudBaseResponse<CloudCompleteUploadRsp> completeLargerUploadResponse,
                                       long fileSize, long sliceSize, int sliceCount) {
        // Sorts the complete response into network error, non-200 status, or a 200 reply without
        // an ocloudId. Each of these reports through onFinish and returns true, except when a
        // missing-parts re-run takes over.
        StringBuilder logBuilder;
        if (completeLargerUploadResponse.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
            CloudKitError cloudKitError = CloudKitError.UPLOAD_BIG_FILE_COMPLETE_NETWORK_ERROR;

            CloudKitError formatError = CloudKitError.createByFormat(cloudKitError,
                    String.valueOf(completeLargerUploadResponse.code),
                    completeLargerUploadResponse.errmsg);
            logBuilder =
                    LogBuilderUtils.newLogBuilder("upload big file completeUpload failed code:").append(completeLargerUploadResponse.code)
                            .append(", errMsg:")
                            .append(completeLargerUploadResponse.errmsg).append(" innerCode:")
                            .append(cloudKitError.getInnerErrorCode())
                            .append(", ");
            CommonUtils.appendAndLogError(logBuilder, getLogMsg(), TAG);
            onFinish(formatError);
            return true;
        } else if (completeLargerUploadResponse.code != 200) {
            // For response code 9549, the body is given to doMissingSlicesError. If that starts a
            // re-run, nothing is reported from this pass.
            if (completeLargerUploadResponse.code == 9549) {
                if (doMissingSlicesError(completeLargerUploadResponse.data == null ? null : completeLargerUploadResponse.data.bizResult,
                        fileSize, sliceSize, sliceCount)) {
                    return true;
                }
            }
            // A 9549 with no missing list or no retry budget left falls through to the general
            // complete failure, like any other non-200 code.
            CloudKitError cloudKitError =
                    CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_COMPLETE_FAIL, String.valueOf(completeLargerUploadResponse.code),
                            completeLargerUploadResponse.errmsg);
            CloudKitError.setServerRspInfo(cloudKitError, completeLargerUploadResponse);
            logBuilder = new StringBuilder().append("upload big file completeUpload failed ").append(cloudKitError.getErrorMsg())
                    .append(" ");
            CommonUtils.appendAndLogError(logBuilder, getLogMsg(), TAG);
            onFinish(cloudKitError);
            return true;
        } else if (completeLargerUploadResponse.data == null || completeLargerUploadResponse.data.bizResult == null
                || completeLargerUploadResponse.data.bizResult.successResult == null
                || TextUtils.isEmpty(completeLargerUploadResponse.data.bizResult.successResult.ocloudId)) {
            // The log uses the empty-response message, while the listener receives the general
            // complete failure.
            logBuilder = LogBuilderUtils.newLogBuilder(CloudKitError.UPLOAD_BIG_FILE_COMPLETE_RSP_NULL.getErrorMsg());
            CommonUtils.appendAndLogError(logBuilder, getLogMsg(), TAG);
            onFinish(CloudKitError.UPLOAD_BIG_FILE_COMPLETE_FAIL);
            return true;
        }
        // False tells completeUpload the success result and ocloudId can be read.
        return false;
    }

    /**
     * Returns true only when a re-run was started, with the budget available and a non-empty
     * missing list. Otherwise it returns false so the caller reports the complete failure.
     */
    private boolean doMissingSlicesError(CloudCompleteUploadRsp.BizResult bizResult, long fileSize, long sliceSize, int sliceCount) {
        // Once the single retry is used, a second 9549 during the re-run ends here.
        if (maxTryMissingSlicesCount <= 0) {
            CloudIOLogger.e(TAG, LogBuilderUtils.newLogBuilder("doMissingSlicesError maxTryMissingSlicesCount <= 0 , ")
                    .append(maxTryMissingSlicesCount).toString());
            return false;
        }
        // Each level of the missing-parts path is null-checked, since the server may send 9549
        // without the list.
        if (bizResult != null && bizResult.missingPartsResult != null && bizResult.missingPartsResult.missingParts != null && !bizResult.missingPartsResult.missingParts.isEmpty()) {
            // The budget is decremented before re-running, so a 9549 inside the nested run()
            // cannot recurse again.
            maxTryMissingSlicesCount--;
            CloudIOLogger.w(TAG, LogBuilderUtils.newLogBuilder("doMissingSlicesError try uploadSlices missingParts:").append(bizResult.missingPartsResult.missingParts).toString());
            // CloudSliceHelper.updateCloudSliceFileList gets the server's missing part list with
            // the slice layout, before the slice table is read again by the next uploadSlices.
            CloudSliceHelper.updateCloudSliceFileList(bizResult.missingPartsResult.missingParts, cloudIOFile, fileSize, sliceSize, sliceCount, cloudDataType);
            // The shared context is reset before the re-run; otherwise a stop or failure state
            // left from the first pass could end the new pass at its first checkStop.
            transferContext.reset();
            // The whole flow runs again on this thread. initUpload reuses the stored URLs and
            // calculateMd5 reuses the existing future, so only the slice and complete stages do
            // new work.
            run();
            return true;
        } else {
            CloudIOLogger.e(TAG, "doMissingSlicesError missingPartsResult is null");
            return false;
        }
    }

    /**
     * Uploads the final slice alone, after the others, and waits for it. Returns true on success
     * or when the row was already successful; any false return has reported through onFinish.
     */
    private boolean uploadLastFileSlice(CloudSliceFile lastCloudSliceFile) {
        if (checkStop("upload big file uploadLastFileSlice check stop ")) {
            return false;
        }

        // A last slice stored as successful by an earlier run is not uploaded again.
        if (lastCloudSliceFile.getStatus() == CloudSliceStatus.SUCCESS.getStatus()) {
            CloudIOLogger.i(TAG, LogBuilderUtils.newLogBuilder(
                    "upload big file uploadLastFileSlice uploadSlices already success ")
                    .append(getLogMsg())
                    .append(" ").append(lastCloudSliceFile).toString());
            return true;
        }

        CloudIOLogger.i(TAG, LogBuilderUtils.newLogBuilder(
                "upload big file uploadLastFileSlice uploadSlices start ").append(getLogMsg()).append(" ")
                .append(lastCloudSliceFile).toString());
        // upload last file slice;
        CloudSliceFileUploadTask cloudSliceFileUploadTask =
                new CloudSliceFileUploadTask(transferContext.getContext(), transferContext, lastCloudSliceFile,
                        cloudIOFile, cloudDataType, new CloudSliceFileListener() {
                    @Override
                    public void onProgress(CloudIOFile cloudIOFile, CloudSliceFile cloudSliceFile,
                                           long curCompleteSize, long totalSize) {
                        limitFileProgressHelper.onLargeFileTotalProcess(cloudIOFile, cloudDataType,
                                curCompleteSize, cloudIOTransferListener);
                    }

                    @Override
                    public void onFinish(CloudIOFile cloudIOFile, CloudSliceFile cloudSliceFile,
                                         CloudKitError cloudSyncError) {

                    }
                });

        // The task is submitted as a Callable on the shared executor and returns a
        // CloudSliceFileResult. Its progress callback feeds the total through
        // limitFileProgressHelper.
        Future<CloudSliceFileResult> sliceFileFuture = CloudThreadPoolUtil
                .executeCallable(executorService, CloudOifaceBindHelper.isOifaceBind(cloudIOFile), cloudSliceFileUploadTask);

        try {
            // get() blocks this thread until the last slice finishes.
            CloudSliceFileResult cloudSliceFileResult = sliceFileFuture.get();
            // A stop during the last slice is reported as a stop, ahead of the slice's own result.
            if (checkStop("upload big file uploadLastFileSlice get check stop ")) {
                return false;
            }
            // Success is judged by the slice's inner error code matching NO_ERROR.
            if (cloudSliceFileResult.cloudSliceFile.getErrorCode() == CloudKitError.NO_ERROR.getInnerErrorCode()) {
                CloudIOLogger.i(TAG, "upload big file uploadLastFileSlice uploadSlices success cloudSliceFile:" +
                        cloudSliceFileResult.cloudSliceFile + " " + getLogMsg());
                return true;
            } else {
                CloudSliceFile cloudSliceFile = cloudSliceFileResult.cloudSliceFile;
                // The failure is saved on the slice row by task id and slice number. A later run's
                // updateRunningFailToInit can then reset it to init.
                int updateStatusSliceResult = getCloudDataBase().getCloudSliceFileDao()
                        .updateStatus(CloudSliceStatus.FAIL.getStatus(), cloudSliceFile.getErrorCode(),
                                cloudSliceFile.getErrorMsg(),
                                cloudSliceFile.getFileTaskId(), cloudSliceFile.getSliceNumber());
                CloudIOLogger.d(TAG, "upload big file uploadLastFileSlice uploadSlices fail updateStatusSliceResult:" +
                        updateStatusSliceResult + " cloudSliceFile:" + cloudSliceFileResult.cloudSliceFile + " " + getLogMsg());
                onFinish(cloudSliceFileResult.getCloudSyncError());
                return false;
            }
        } catch (Exception e) {
            // Waiting on the future can throw; this is reported as the last-slice future failure.
            CloudIOLogger.e(TAG,
                    LogBuilderUtils.newLogBuilder("upload big file uploadLastFileSlice uploadSlices fail exception :").append(e.getMessage())
                            .toString());
            onFinish(CloudKitError.UPLOAD_BIG_FILE_LAST_SLICE_FUTURE_FAIL);
            return false;
        }
    }

    /**
     * Each data type has its own database instance, which holds both the file rows and the slice
     * rows used here.
     */
    private CloudDataBase getCloudDataBase() {
        return CloudDataBase.getInstance(cloudDataType);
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
     * This task never asks for other running tasks to be aborted.
     */
    @Override
    public boolean isAbortOtherTask() {
        return false;
    }

    /**
     * Abort does nothing here; cancelling this upload goes through stop().
     */
    @Override
    public void abort(CloudIOFile cloudIOFile, CloudKitError cloudIOSdkError) {

    }

    /**
     * Only records the stop in the shared context. The running flow notices it at its next
     * checkStop, and slice tasks sharing the context can read it too.
     */
    @Override
    public void stop(int stopType, int limitErrorCode) {
        transferContext.stop(stopType, limitErrorCode);
    }
}
