/*
 * Uploads the slices of one file in parallel through a sliding window and completes itself, as a
 * CompletableFuture, with the overall result. accumulatedSuccessMaxSliceIndex marks the end of the
 * contiguous run of successful slices. executeSliceTask submits the INIT tasks among up to
 * getWindowSize slices after that run. Each task's onFinish calls takNextSlices, which scans the
 * window, advances the run and then either completes or submits more. Both methods are
 * synchronized because finish callbacks arrive on executor threads. The future completes with
 * success when the run reaches the last task; on failure it waits until no slice in the window is
 * running.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFile;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.helper.CloudOifaceBindHelper;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The type Cloud slice task mgr.
 */
public class CloudSliceTaskMgr extends CompletableFuture<CloudSliceFileResult> {
    /**
     * The constant TAG.
     */
    public static final String TAG = "CloudSliceTaskMgr";
    private final CloudIOFile cloudIOFile;
    private final CloudDataType cloudDataType;
    /**
     * Position i must hold slice number i+1, because the refresh only advances when a slice's
     * number matches the next position.
     */
    private final List<CloudSliceFileUploadTask> cloudSliceFileUploadTasks;
    private final ThreadPoolExecutor executorService;
    private final LimitFileProgressHelper limitFileProgressHelper;
    private final CloudIOTransferListener cloudIOTransferListener;
    /**
     * A value of -1 means no slice is in the successful run yet.
     */
    private int accumulatedSuccessMaxSliceIndex = -1;

    /**
     * Instantiates a new Cloud slice task mgr.
     *
     * @param cloudIOFile                  the cloud io file
     * @param cloudDataType                the cloud data type
     * @param executorService              the executor service
     * @param accumulatedSuccessMaxSliceIndex the max slice index
     * @param cloudSliceFileUploadTasks    the slice file upload task list
     * @param limitFileProgressHelper      the limit file progress helper
     * @param cloudIOTransferListener      the cloud io transfer listener
     */
    public CloudSliceTaskMgr(CloudIOFile cloudIOFile,
                             CloudDataType cloudDataType,
                             ThreadPoolExecutor executorService,
                             int accumulatedSuccessMaxSliceIndex,
                             List<CloudSliceFileUploadTask> cloudSliceFileUploadTasks,
                             LimitFileProgressHelper limitFileProgressHelper,
                             CloudIOTransferListener cloudIOTransferListener) {

        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.executorService = executorService;
        // Lets the upload resume: for example, 4 means slices 1 to 5 are done and the first window
        // starts at index 5.
        this.accumulatedSuccessMaxSliceIndex = accumulatedSuccessMaxSliceIndex;
        this.cloudSliceFileUploadTasks = cloudSliceFileUploadTasks;
        this.limitFileProgressHelper = limitFileProgressHelper;
        this.cloudIOTransferListener = cloudIOTransferListener;
    }

    private int getFailSliceNumber(final CloudSliceFileResult cloudSliceFileResult) {
        CloudSliceFile cloudSliceFile = cloudSliceFileResult.cloudSliceFile;
        // Returns -1 when the result carries no slice, as for results built only from an error.
        return cloudSliceFile == null ? -1 : cloudSliceFile.getSliceNumber();
    }

    private String getFileLogMsg() {
        return LogTextBuilderUtils.newLogBuilder(" CloudSliceTaskMgr").
               append(CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile)).toString();
    }

    private String getFinishSliceLogInfo(final CloudSliceFile finishCloudSliceFile) {
        // Converts the 1-based slice number to the 0-based list index used by the window.
        int finishSliceIndex = finishCloudSliceFile.getSliceNumber() - 1;
        return LogTextBuilderUtils.newLogBuilder(" finishSliceIndex:").append(finishSliceIndex).
                append(" finishSliceNumber:").append(finishCloudSliceFile.getSliceNumber()).
                append(",finishSliceErrorCode:").append(finishCloudSliceFile.getErrorCode()).
                toString();
    }

    private int getWindowSize() {
        // The window size comes from configuration for this file and caps how many slices run at
        // once.
        return CloudIOConfig.getMaxParallelSliceCount(cloudIOFile);
    }

    private boolean isExistFailSlice(boolean hasRunningSlice,
                                    final CloudSliceFileResult cloudSliceFileResult,
                                    final String logMsg) {
        // A failure with nothing running completes the future with that failure; a failure while
        // slices still run returns true without completing, and a later onFinish rechecks; false
        // means no failure, so more slices are submitted.
        if (!hasRunningSlice && (cloudSliceFileResult != null)) {
            CloudIOLogger.i(TAG, "takNextSlices complete fail failSliceNumber:" +
                    getFailSliceNumber(cloudSliceFileResult) + logMsg);
            //some slice task had failed must complete slice mgr immediately
            complete(cloudSliceFileResult);
            return true;
        } else {
            if (cloudSliceFileResult != null) {
                CloudIOLogger.i(TAG, "takNextSlices slice fail wait for other slice finish" + logMsg);
                return true;
            }
        }
        return false;
    }

    /**
     * slice mgr状态刷新
     */
    private void refreshAccumulatedSuccessMaxSliceIndex() {
        // Starts just after the current run and stops at the first slice that is not SUCCESS. For
        // example, with prefix -1 and statuses SUCCESS, SUCCESS, RUNNING, the prefix becomes 1.
        for (int sliceIndex = accumulatedSuccessMaxSliceIndex + 1; sliceIndex < cloudSliceFileUploadTasks.size();
             ++sliceIndex) {
            CloudSliceFileUploadTask cloudSliceFileUploadTask = cloudSliceFileUploadTasks.get(sliceIndex);
            CloudSliceFile cloudSliceFile = cloudSliceFileUploadTask.getCloudSliceFile();
            CloudIOLogger.d(TAG, LogTextBuilderUtils.newBuilderWithInt("refreshAccumulatedSuccessMaxSliceIndex sliceIndex:",
                    sliceIndex, ", sliceStatus:").append(cloudSliceFileUploadTask.getSliceStatus()).
                    append(", accumulatedSuccessMaxSliceIndex:").append(accumulatedSuccessMaxSliceIndex).
                    append(getFileLogMsg()).toString());
            //任何未达到success的分片 跳出刷新
            if (cloudSliceFileUploadTask.getSliceStatus() != CloudSliceStatus.SUCCESS.getStatus()) {
                break;
            }
            int sliceNumberIndex = cloudSliceFile.getSliceNumber() - 1;
            //超过相邻1的不接受
            if (sliceNumberIndex - accumulatedSuccessMaxSliceIndex != 1) {
                break;
            }
            //更新最大索引
            accumulatedSuccessMaxSliceIndex = sliceNumberIndex;
        }
    }

    private synchronized void takNextSlices(final CloudSliceFile finishCloudSliceFile) {
        String logMsg = getFinishSliceLogInfo(finishCloudSliceFile) + getFileLogMsg();
        //exit 所有分段上传已经完成
        if (accumulatedSuccessMaxSliceIndex == cloudSliceFileUploadTasks.size() - 1) {
            CloudIOLogger.i(TAG, "takNextSlices complete success " + logMsg);
            complete(new CloudSliceFileResult(CloudKitError.NO_ERROR));
            return;
        }
        //滑动窗口提交任务
        int windowSize = getWindowSize();
        //[left,right] after accumulatedSuccessMaxSliceIndex
        int left, right;
        left = accumulatedSuccessMaxSliceIndex + 1;
        // The inclusive window holds windowSize slices and is clamped to the last index.
        // Example: prefix -1, windowSize 3 and 10 tasks give [0,2].
        right = left + windowSize - 1;
        if (right >= cloudSliceFileUploadTasks.size()) {
            right = cloudSliceFileUploadTasks.size() - 1;
        }
        CloudIOLogger.i(TAG, "takNextSlices find fail slice in [" + left + "," + right + "] sliceCount:" + cloudSliceFileUploadTasks.size() +
                " current accumulatedSuccessMaxSliceIndex:" + accumulatedSuccessMaxSliceIndex + ",windowSize:" + windowSize + logMsg);
        boolean hasRunningSlice = false;
        CloudSliceFileResult cloudSliceFileResult = null;
        // The window was computed before the refresh, so it still covers the slice that just
        // finished; it records whether any slice is RUNNING and the first FAIL result in index
        // order.
        for (int sliceIndex = left; sliceIndex <= right; ++sliceIndex) {
            CloudSliceFileUploadTask cloudSliceFileUploadTask = cloudSliceFileUploadTasks.get(sliceIndex);
            int sliceStatus = cloudSliceFileUploadTask.getSliceStatus();
            if (sliceStatus == CloudSliceStatus.RUNNING.getStatus()) {
                hasRunningSlice = true;
            }
            if (sliceStatus == CloudSliceStatus.FAIL.getStatus()) {
                if (cloudSliceFileResult == null) {
                    // The task stores this result before calling onFinish, so it is present for
                    // any slice already marked FAIL.
                    cloudSliceFileResult = cloudSliceFileUploadTask.getCloudSliceFileResult();
                }
            }
        }
        long startRefreshTime = System.currentTimeMillis();
        // The refresh runs after the scan, so executeSliceTask sees the window slid forward past
        // newly successful slices.
        refreshAccumulatedSuccessMaxSliceIndex();
        long endRefreshTime = System.currentTimeMillis();
        CloudIOLogger.i(TAG, "takNextSlices refresh accumulatedSuccessMaxSliceIndex:" + accumulatedSuccessMaxSliceIndex +
                ",cost:" + (endRefreshTime - startRefreshTime) +
                ", hasRunningSlice:" + hasRunningSlice + ", isFail:" + (cloudSliceFileResult != null) + logMsg);
        if (isExistFailSlice(hasRunningSlice, cloudSliceFileResult, logMsg)) {
            return;
        }
        executeSliceTask();
    }

    /**
     * Submit the INIT slice tasks inside the sliding window.
     */
    public synchronized void executeSliceTask() {
        //exit 所有分段上传已经完成
        if (accumulatedSuccessMaxSliceIndex == cloudSliceFileUploadTasks.size() - 1) {
            // Reached after takNextSlices has refreshed past the final slice, or on the first call
            // when the run passed in already covers every slice; for example, 10 tasks with the
            // run at 9.
            CloudIOLogger.i(TAG, "executeSliceTask complete success " + getFileLogMsg());
            complete(new CloudSliceFileResult(CloudKitError.NO_ERROR));
            return;
        }
        //滑动窗口提交任务
        int windowSize = getWindowSize();
        //[left,right] after accumulatedSuccessMaxSliceIndex
        int left, right;
        // Same window rule as in takNextSlices: from the first slice not yet in the success
        // prefix, windowSize slices, clamped.
        left = accumulatedSuccessMaxSliceIndex + 1;
        // Example: prefix 7, window size 3 and 10 tasks give left 8 and right 10, clamped to 9.
        right = left + windowSize - 1;
        if (right >= cloudSliceFileUploadTasks.size()) {
            right = cloudSliceFileUploadTasks.size() - 1;
        }
        CloudIOLogger.i(TAG, "executeSliceTask find sliceIndex to run in [" + left + "," + right + "]" +
                " sliceCount:" + cloudSliceFileUploadTasks.size()  + " accumulatedSuccessMaxSliceIndex:" + accumulatedSuccessMaxSliceIndex + ", windowSize:" + windowSize + getFileLogMsg());
        for (int i = left; i <= right; ++i) {
            CloudSliceFileUploadTask cloudSliceFileUploadTask = cloudSliceFileUploadTasks.get(i);
            CloudSliceFile cloudSliceFile = cloudSliceFileUploadTask.getCloudSliceFile();
            // Only INIT slices are submitted; RUNNING slices are already on the executor, and
            // SUCCESS or FAIL slices are not rerun here.
            if (cloudSliceFileUploadTask.getSliceStatus() != CloudSliceStatus.INIT.getStatus()) {
                continue;
            }
            // Replacing the listener before submission makes every submitted task's finish
            // re-enter takNextSlices; that method waits for this one's lock, so it never
            // interleaves with a submission in progress.
            cloudSliceFileUploadTask.setCloudSliceFileListener(new CloudSliceFileListener() {
                @Override
                public void onFinish(CloudIOFile cloudIOFile, CloudSliceFile cloudSliceFile, CloudKitError e) {
                    takNextSlices(cloudSliceFile);
                }

                @Override
                public void onProgress(CloudIOFile cloudIOFile, final CloudSliceFile cloudFile, long current, long total) {
                    // 总百分比进度
                    limitFileProgressHelper.onLargeFileTotalProcess(cloudIOFile, cloudDataType, current, cloudIOTransferListener);
                }
            });
            // setRunning runs before submit, so a later window scan sees RUNNING and does not
            // submit the slice twice; its database result is only logged.
            CloudIOLogger.i(TAG, "executeSliceTask running setRunningResult:" + cloudSliceFileUploadTask.setRunning() +
                    " sliceIndex:" + i + " " + cloudSliceFile.getSimpleLog() + " " + getFileLogMsg());
            // The task is wrapped in CloudThreadPoolUtil.CloudIOFutureTask along with the flag
            // from CloudOifaceBindHelper.isOifaceBind for this file.
            executorService.submit(new CloudThreadPoolUtil.CloudIOFutureTask<>(CloudOifaceBindHelper.isOifaceBind(cloudIOFile), cloudSliceFileUploadTask));
        }

    }

}
