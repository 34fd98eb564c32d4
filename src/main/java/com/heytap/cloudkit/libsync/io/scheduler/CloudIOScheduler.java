/*
 * Runs cloud file transfers, stops and record deletions for the sync layer. Every public request
 * is wrapped in a runnable and handed to the scheduler thread pool, and the static forwarders lead
 * back into the matching private method. Running transfers are tracked in a map keyed by each
 * file's data-type key, which is shared by the start path, the finish callback and the stop path.
 * Stopping goes through one routine that picks tasks with an IStopMatcher, and the delete paths
 * stop the matching tasks before they touch the database or the download cache.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import android.annotation.SuppressLint;
import android.content.Context;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.ext.ICloudQueryIOCallback;
import com.heytap.cloudkit.libsync.helper.CloudOifaceBindHelper;
import com.heytap.cloudkit.libsync.io.CloudIOConfig;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.report.CloudIOTrack;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferFactory;
import com.heytap.cloudkit.libsync.io.transfer.CloudReportTransferTaskListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.download.CloudDownloadCacheUtil;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceController;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.aiunit.vision.TargetArgumentRunnable;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.TaskRunnable;
import com.oplus.aiunit.vision.VisionCallbackDispatcher;
import com.oplus.aiunit.vision.CloudIOSchedulerRunnable;
import com.oplus.aiunit.vision.CloudIOSchedulerTask;
import com.oplus.aiunit.vision.SwitchRunnable;
import com.oplus.aiunit.vision.UiUpdateRunnable;
import com.oplus.aiunit.vision.ListenerDispatcher;
import com.oplus.aiunit.vision.TaskRunnable2;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.aiunit.vision.ThreeArgDispatchRunnable;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.ListJoiner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance exists, reached through getInstance; the constructor is private. A transfer can be
 * started only after init has stored the application context.
 */
public class CloudIOScheduler {
    private static final String TAG = "CloudIOScheduler";
    /**
     * Appended to error log lines just before the exception message.
     */
    private static final String TAG_EXCEPTION = ", exception:";
    /**
     * Set by init and read by execute and the delete paths; volatile so a context stored on one
     * thread is seen by the pool threads that run the requests.
     */
    private volatile Context context = null;
    /**
     * Holds the listeners waiting on each transfer, so a second request for a file that is already
     * running joins the first one instead of starting a copy.
     */
    private final CloudIOFileListenerMgr cloudIOFileListenerMgr = new CloudIOFileListenerMgr();
    /**
     * Maps a file's key for its data type to its running future. transferFileImpl adds entries,
     * onFinishCall removes them, and stopImpl and checkAbortWaitingTask walk them; a concurrent
     * map keeps that iteration free of ConcurrentModificationException.
     */
    private final Map<String, CloudThreadPoolUtil.CloudIOFutureTask<?>> executingCloudIOFileTaskMap = new ConcurrentHashMap<>();

    /**
     * Returns the single instance built by the holder class.
     */
    public static CloudIOScheduler getInstance() {
        return CloudIOSchedulerHolder.cloudIOScheduler;
    }

    /**
     * Deletes one file: the work is queued and this method returns at once without a result.
     */
    public void delete(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        CloudThreadPoolUtil.executeIOSchedulerRunnable(
                new ThreeArgDispatchRunnable(this, cloudIOFile, cloudDataType, 8));
    }

    /**
     * Queues the deletion of every record of a module; nothing is reported back to the caller.
     */
    public void delete(String module) {
        CloudThreadPoolUtil.executeIOSchedulerRunnable(
                new TargetArgumentRunnable(this, module, 24));
    }

    /**
     * Queues the deletion of the records that match both a module and a zone.
     */
    public void delete(String module, String zone) {
        CloudThreadPoolUtil.executeIOSchedulerRunnable(
                new ThreeArgDispatchRunnable(this, module, zone, 7));
    }

    /**
     * Queues a full wipe; only the request itself is logged here, and the outcome is logged by the
     * pool thread.
     */
    public void deleteAll() {
        CloudIOLogger.i(TAG, "deleteAll ");
        CloudThreadPoolUtil.executeIOSchedulerRunnable(
                new CloudIOSchedulerRunnable(this, 0));
    }

    /**
     * Queues the removal of every record and slice of one data type.
     */
    public void deleteByDataType(CloudDataType cloudDataType) {
        CloudThreadPoolUtil.executeIOSchedulerRunnable(
                new TargetArgumentRunnable(this, cloudDataType, 25));
    }

    /**
     * Queues the expiry sweep done by deleteExpireDataImpl.
     */
    public void deleteExpireData() {
        CloudThreadPoolUtil.executeIOSchedulerRunnable(
                new CloudIOSchedulerRunnable(this, 1));
    }

    /**
     * Must run before any transferFile, or execute fails each transfer with ERROR_INPUT_PARAM.
     */
    public void init() {
        context = CloudAppContext.getAppContext();
    }

    /**
     * The callback is invoked from the pool thread, not from the caller's thread.
     */
    public void query(String module, CloudDataType cloudDataType, int limitSize, ICloudQueryIOCallback iCloudQueryIOCallback) {
        CloudThreadPoolUtil.executeIOSchedulerRunnable(
                new TaskRunnable2(this, module, cloudDataType, limitSize, iCloudQueryIOCallback, 0));
    }

    /**
     * stopType and limitErrorCode are passed unchanged to every task that gets stopped.
     */
    public void stopAll(int stopType, int limitErrorCode) {
        CloudIOLogger.i(TAG, "stopAll stopType:" + stopType + ",  limitErrorCode:" + limitErrorCode);
        CloudThreadPoolUtil.executeIOSchedulerRunnable(
                new UiUpdateRunnable(this, stopType, limitErrorCode, 0));
    }

    /**
     * Only tasks whose data type string equals this one are stopped.
     */
    public void stopByDataType(CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        CloudIOLogger.i(TAG, "stopByDataType cloudDataType:" + cloudDataType + ",stopType:" + stopType + ",limitErrorCode:" + limitErrorCode);
        CloudThreadPoolUtil.executeIOSchedulerRunnable(
                new CloudIOSchedulerTask(this, cloudDataType, stopType, limitErrorCode, 1));
    }

    /**
     * Stops running and queued tasks whose file module equals this module.
     */
    public void stopByModule(String module, int stopType, int limitErrorCode) {
        CloudIOLogger.i(TAG, "stopByModule module:" + module + ", limitErrorCode:" + limitErrorCode);
        CloudThreadPoolUtil.executeIOSchedulerRunnable(new CloudIOSchedulerTask(this, module, stopType, limitErrorCode, 0));
    }

    public void stopByModuleZone(String module, String zone, int stopType, int limitErrorCode) {
        CloudIOLogger.i(TAG, "stopByModuleZone module:" + module + ", limitErrorCode:" + limitErrorCode);
        CloudThreadPoolUtil.executeIOSchedulerRunnable(new SwitchRunnable(this, module, zone, stopType, limitErrorCode));
    }

    /**
     * Stops the one task whose key matches this file's key for the given data type.
     */
    public void stopTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int stopType, int limitErrorCode) {
        CloudIOLogger.i(TAG, "stopTransferFile stopType:" + stopType + ",,limitErrorCode:" + limitErrorCode + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
        CloudThreadPoolUtil.executeIOSchedulerRunnable(
                new SwitchRunnable(this, stopType, cloudIOFile, cloudDataType, limitErrorCode));
    }

    /**
     * Uses the overload that also takes the file's bind flag from CloudOifaceBindHelper; the
     * transfer is started later on the pool thread.
     */
    public void transferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOFileListener cloudIOFileListener) {
        CloudThreadPoolUtil.executeIOSchedulerRunnable(CloudOifaceBindHelper.isOifaceBind(cloudIOFile),
                new TaskRunnable(this, cloudIOFile, cloudDataType, cloudIOFileListener, 3));
    }

    /**
     * Runs after a finished task has been taken out of the map. If that task asks to abort others,
     * every task still in the map is aborted with the finished task's file and error; the finished
     * task is no longer there, so it is not aborted itself.
     */
    private void checkAbortWaitingTask(CloudThreadPoolUtil.CloudIOFutureTask<?> cloudIOFutureTask, CloudKitError cloudKitError, String printLog) {
        final ICloudIOTransferTask cloudIOTransferTask = (ICloudIOTransferTask) cloudIOFutureTask.getRunnable();
        if (!cloudIOTransferTask.isAbortOtherTask()) {
            return;
        }
        CloudIOLogger.i(TAG, LogMessageBuilder.newLogBuilder("checkAbortWaitingTask AbortOtherTask executingCloudIOFileTaskMap.size:").append(executingCloudIOFileTaskMap.size()).append(" by ").append(printLog).toString());
        // An empty map makes the loop do nothing; only the two log lines are written.
        Iterator<Map.Entry<String, CloudThreadPoolUtil.CloudIOFutureTask<?>>> iterator = executingCloudIOFileTaskMap.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, CloudThreadPoolUtil.CloudIOFutureTask<?>> next = iterator.next();
            ICloudIOTransferTask runnable = (ICloudIOTransferTask) next.getValue().getRunnable();
            runnable.abort(cloudIOTransferTask.getCloudIOFile(), cloudKitError);
        }
        CloudIOLogger.i(TAG, "checkAbortWaitingTask end");
    }

    /**
     * Stops all tasks with stop type 1 and limit code 0 first, so no transfer keeps writing
     * records while they are removed.
     */
    private void deleteAllImpl() {
        CloudIOLogger.i(TAG, "deleteAllImpl ");
        stopAllImpl(1, 0);
        CloudDataType.forEach(new DownloadingInfo(this, 1));
    }

    /**
     * Same order as the full wipe, limited to one data type: stop the matching tasks, then clear
     * its records.
     */
    private void deleteByDataTypeImpl(CloudDataType cloudDataType) {
        CloudIOLogger.i(TAG, "deleteByDataTypeImpl " + cloudDataType);
        stopByDataTypeImpl(cloudDataType, 1, 0);
        deleteAllImpl(cloudDataType);
    }

    /**
     * Removes records older than the configured number of days, then caps the record and slice
     * counts, then prunes cached downloads and repeat-transfer records. Any exception is caught
     * and logged by runDeleteExpireData.
     */
    private void deleteExpireDataImpl() {
        int expiredDay = CloudIOConfig.getExpiredDay();
        long currentTs = System.currentTimeMillis();
        // The day count is first multiplied as an int and then widened by 1000L; for 7 days that
        // is 604800 seconds, or 604,800,000 ms before now.
        long expiredTs = currentTs - (expiredDay * 24 * 60 * 60 * 1000L);
        // Only the private data type's database is swept for expired records and record counts.
        CloudDataBase cloudDataBase = CloudDataBase.getInstance(CloudDataType.PRIVATE);
        List<CloudIOFile> expiredCloudList = cloudDataBase.getCloudIOFileDao().queryExpireCloudIOFiles(expiredTs);
        StringBuilder builder = new StringBuilder();
        builder.append("deleteExpireDataImpl currentTs:");
        builder.append(currentTs);
        builder.append(",expiredDay:");
        builder.append(expiredDay);
        ListJoiner.appendStringLongString(builder, ", expiredTs:", expiredTs, ", expiredCloudList.size:");
        CloudIOLogger.i(TAG, builder.append(expiredCloudList.size()).toString());
        for (CloudIOFile cloudIOFile : expiredCloudList) {
            // Only download records own a cached file, so only they need it removed before the
            // record goes.
            if (cloudIOFile.getType() == CloudIOType.DOWNLOAD.getType()) {
                CloudDownloadCacheUtil.deleteDownloadCacheFile(CloudAppContext.getAppContext(), cloudIOFile);
            }

            CloudIOTrack.fileTimeExpire(cloudIOFile);
            // The file row and its slices are deleted separately; slices are found by the file's
            // id, which is still held by the in-memory object after the row is gone.
            int cloudIOFileResult = cloudDataBase.getCloudIOFileDao().delete(cloudIOFile);
            int cloudSliceFileCount = cloudDataBase.getCloudSliceFileDao().delete(cloudIOFile.getId());
            CloudIOLogger.w(TAG, "deleteExpireDataImpl expiredTask result:" + cloudIOFileResult + " " + CloudIOLogger.getPrintLog(cloudIOFile));
        }
        // Counted after the expired rows are gone; reaching the configured limit clears every file
        // record and every slice.
        int fileCount = cloudDataBase.getCloudIOFileDao().queryCount();
        int expiredFileCount = CloudIOConfig.getExpiredFileDbCount();
        if (fileCount >= expiredFileCount) {
            CloudIOTrack.fileTaskCountExceed(fileCount);
            cloudDataBase.getCloudIOFileDao().deleteAll();
            int deleteAllSliceCount = cloudDataBase.getCloudSliceFileDao().deleteAll();
            CloudIOLogger.w(TAG, "deleteExpireDataImpl fileCount:" + fileCount + ", sliceCount:" + deleteAllSliceCount);
        }

        // Re-queried because the block above may already have cleared the slices; a separate limit
        // then applies to slices alone.
        int sliceCount = cloudDataBase.getCloudSliceFileDao().queryCount();
        int expiredSliceFileCount = CloudIOConfig.getExpiredSliceFileDbCount();
        if (sliceCount >= expiredSliceFileCount) {
            CloudIOTrack.fileSliceRecordCountExceed(sliceCount);
            cloudDataBase.getCloudSliceFileDao().deleteAll();
            CloudIOLogger.w(TAG, "deleteExpireDataImpl sliceCount:" + sliceCount);
        }

        // Removes cached download files older than the same day limit and returns how many went;
        // only a positive count is tracked and logged.
        int deleteDownloadCacheFile = CloudDownloadCacheUtil.deleteExpiredDownloadCacheFile(CloudAppContext.getAppContext(), currentTs, expiredDay);
        if (deleteDownloadCacheFile > 0) {
            CloudIOTrack.fileDownloadFileCountExceed(deleteDownloadCacheFile);
            CloudIOLogger.w(TAG, "deleteExpireDataImpl deleteDownloadCacheFileCount:" + deleteDownloadCacheFile);
        }

        // Repeat-transfer records are pruned for both public and private types, unlike the
        // database sweep above.
        CloudRepeatTransferInterceptor.removeExpiredRecord(CloudDataType.PUBLIC);
        CloudRepeatTransferInterceptor.removeExpiredRecord(CloudDataType.PRIVATE);
    }

    /**
     * Stops the file's task before deleting, since stopImpl waits for a running task to end;
     * without that the task could write rows again after they are deleted.
     */
    private void deleteImpl(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        CloudIOLogger.i(TAG, "deleteImpl " + cloudDataType + " " + CloudIOLogger.getPrintLog(cloudIOFile));
        CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
        stopTransferFileImpl(1, cloudIOFile, cloudDataType, 0);
        final CloudIOFile existCloudIOFile = cloudDataBase.getCloudIOFileDao().queryExistCloudIOFile(cloudIOFile);
        // A file with no stored record ends here, so neither its cache file nor its slices are
        // touched.
        if (existCloudIOFile == null) {
            CloudIOLogger.e(TAG, LogMessageBuilder.newLogBuilder("deleteImpl error, queryExistCloudIOFile fail ").append(CloudIOLogger.getPrintLog(cloudIOFile)).toString());
            return;
        }
        // Uses the stored record rather than the argument, since the stored one carries the id and
        // state saved in the database.
        CloudDownloadCacheUtil.deleteDownloadCacheFile(context, existCloudIOFile);
        int cloudIOFileResult = cloudDataBase.getCloudIOFileDao().delete(existCloudIOFile);
        CloudIOLogger.i(TAG, LogMessageBuilder.newBuilderWithInt("deleteImpl deleteDbFile result:", cloudIOFileResult, " ").append(CloudIOLogger.getPrintLog(existCloudIOFile)).toString());
        int cloudSliceFileCount = cloudDataBase.getCloudSliceFileDao().delete(existCloudIOFile.getId());
        CloudIOLogger.i(TAG, "deleteImpl cloudSliceFileCount:" + cloudSliceFileCount);
    }

    /**
     * Stops the module's tasks with stop type 1 and limit code 0, then hands the module to
     * CloudDataType.forEach through a visitor.
     */
    private void deleteModuleImpl(String module) {
        CloudIOLogger.i(TAG, "deleteModuleImpl1 module:" + module);
        stopModuleImpl(module, 1, 0);
        CloudDataType.forEach(new ListenerDispatcher(this, module, 3));
    }

    /**
     * Builds the transfer task and queues it on the IO pool. It returns null when the context is
     * missing or the wait queue is full, and in both cases the caller's listener is told directly
     * through onFinish, so the map never sees the file.
     */
    private CloudThreadPoolUtil.CloudIOFutureTask<Void> execute(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOFileListener cloudIOFileListener) {
        if (context == null) {
            CloudIOLogger.e(TAG, "execute fail context is null");
            onFinish(CloudKitError.ERROR_INPUT_PARAM, cloudIOFile, cloudDataType, cloudIOFileListener);
            return null;
        }
        CloudIOFile transdferCloudIOFile = cloudIOFile;
        // The listener routes completion to onFinishCall, which updates the map and listeners, and
        // routes progress to the listener manager.
        ICloudIOTransferTask cloudIOTransferTask = CloudIOTransferFactory.create(context, transdferCloudIOFile, cloudDataType, new CloudReportTransferTaskListener() {
            @Override
            public void onFinish(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError) {
                super.onFinish(cloudIOFile, cloudDataType, cloudKitError);
                CloudIOLogger.d(TAG, "onFinish " + cloudKitError + " " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
                onFinishCall(cloudIOFile, cloudDataType, cloudKitError);
            }

            @Override
            public void onProcessLimitCall(CloudIOFile cloudIOFile, CloudDataType cloudDataType, long processSize, long fileSize) {
                // Progress is a fraction of the file size: 512 of 2048 bytes reports 0.25.
                cloudIOFileListenerMgr.onProgress(cloudIOFile, cloudDataType, ((double) processSize) / fileSize);
            }
        });
        // Read before queueing so the limit can be put into the error message if the queue refuses
        // the task.
        int maxWaitQueueFileCount = CloudIOConfig.getMaxWaitQueueFileCount(cloudIOFile);
        // The future wraps the transfer task with a null result; stopImpl later gets the task back
        // through getRunnable.
        CloudThreadPoolUtil.CloudIOFutureTask<Void> cloudFutureTask = new CloudThreadPoolUtil.CloudIOFutureTask<>(CloudOifaceBindHelper.isOifaceBind(cloudIOFile), cloudIOTransferTask, null);
        // A false result means the pool would not take the task; the error depends on direction.
        boolean result = CloudIOThreadPoolMgr.executeIoFileRunnable(cloudIOFile, cloudFutureTask);
        if (!result) {
            CloudKitError cloudKitError;
            // Download files get the download limit error, and every other type gets the upload
            // one, each formatted with the queue limit.
            if (cloudIOFile.getType() == CloudIOType.DOWNLOAD.getType()) {
                cloudKitError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_EXCEED_LIMIT, String.valueOf(maxWaitQueueFileCount));
            } else {
                cloudKitError = CloudKitError.createByFormat(CloudKitError.UPLOAD_EXCEED_LIMIT, String.valueOf(maxWaitQueueFileCount));
            }
            CloudIOLogger.e(TAG, "execute fail exceedMaxWaitQueue maxWaitQueueFileCount:" + maxWaitQueueFileCount + " " + cloudKitError + " " + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
            onFinish(cloudKitError, cloudIOFile, cloudDataType, cloudIOFileListener);
            return null;
        }
        return cloudFutureTask;
    }

    /**
     * A file counts as running while its key is in the map, that is from a successful execute
     * until onFinishCall removes it.
     */
    private boolean isRunning(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        String keyValue = cloudIOFile.getKey(cloudDataType);
        return executingCloudIOFileTaskMap.containsKey(keyValue);
    }

    /**
     * Catches every exception so a failed wipe does not propagate from the pool runnable; it is
     * only logged.
     */
    private void runDeleteAll() {
        try {
            deleteAllImpl();
        } catch (Exception e) {
            CloudIOLogger.e(TAG, LogMessageBuilder.newLogBuilder("deleteAll exception:").append(e.getMessage()).toString());
        }
    }

    private void runDeleteByDataType(CloudDataType cloudDataType) {
        try {
            deleteByDataTypeImpl(cloudDataType);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "deleteByDataType cloudDataType:" + cloudDataType + TAG_EXCEPTION + e.getMessage());
        }
    }

    private void runDeleteExpireData() {
        try {
            deleteExpireDataImpl();
        } catch (Exception e) {
            CloudIOLogger.e(TAG, LogMessageBuilder.newLogBuilder("deleteExpireData exception:").append(e.getMessage()).toString());
        }
    }

    private void runDeleteFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        try {
            deleteImpl(cloudIOFile, cloudDataType);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, LogMessageBuilder.newLogBuilder("delete exception ").append(e.getMessage()).toString());
        }
    }

    private void runDeleteModule(String module) {
        try {
            deleteModuleImpl(module);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, LogMessageBuilder.newBuilderWithTriple("delete module:", module, TAG_EXCEPTION).append(e.getMessage()).toString());
        }
    }

    /**
     * Called once per data type during a module delete; it has no catch of its own, so an
     * exception reaches the caller, runDeleteModule in the usual path.
     */
    private void runDeleteModuleImpl(String module, CloudDataType cloudDataType) {
        deleteModuleImpl(module, cloudDataType);
    }

    private void runDeleteModuleZone(String module, String zone) {
        try {
            deleteModuleImpl(module, zone);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, CommonMathUtils.buildStringBuilder("delete module:", module, ", zone:", zone, TAG_EXCEPTION).append(e.getMessage()).toString());
        }
    }

    private void runDeleteModuleZoneType(String module, String zone, CloudDataType cloudDataType) {
        deleteModuleImpl(module, zone, cloudDataType);
    }

    /**
     * On failure the callback still gets an answer: IO_QUERY_EXCEPTION_ERROR and an empty list.
     */
    private void runQuery(String module, CloudDataType cloudDataType, int limitSize, ICloudQueryIOCallback iCloudQueryIOCallback) {
        try {
            queryImpl(module, cloudDataType, limitSize, iCloudQueryIOCallback);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "query module:" + module + ", cloudDataType:" + cloudDataType + TAG_EXCEPTION + e.getMessage());
            // A null exception message is replaced with an empty string before it goes into the
            // error format.
            String errorMessage = e.getMessage() != null ? e.getMessage() : "";
            CloudKitError cloudKitError = CloudKitError.createByFormat(CloudKitError.IO_QUERY_EXCEPTION_ERROR, errorMessage);
            iCloudQueryIOCallback.onResult(cloudKitError, new ArrayList<>());
        }
    }

    private void runStopAll(int taskStatus, int limitErrorCode) {
        stopAllImpl(taskStatus, limitErrorCode);
    }

    private void runStopByDataType(CloudDataType cloudDataType, int taskStatus, int limitErrorCode) {
        stopByDataTypeImpl(cloudDataType, taskStatus, limitErrorCode);
    }

    private void runStopModule(String module, int taskStatus, int limitErrorCode) {
        stopModuleImpl(module, taskStatus, limitErrorCode);
    }

    private void runStopModuleZone(String module, String zone, int taskStatus, int limitErrorCode) {
        stopModuleZoneImpl(module, zone, taskStatus, limitErrorCode);
    }

    /**
     * Asks the matcher which stored files to release for this data type and passes them to
     * CloudSpaceController; a null or empty list releases nothing.
     */
    private static void runReleaseSpace(IStopMatcher IStopMatcher, CloudDataType cloudDataType) {
        List<CloudIOFile> cloudIOFileList = IStopMatcher.getReleaseSpaceFiles(cloudDataType);
        if (cloudIOFileList == null || cloudIOFileList.isEmpty()) {
            return;
        }
        CloudSpaceController.releaseSpace(cloudDataType, cloudIOFileList);
    }

    private void runStopTransferFile(int taskStatus, CloudIOFile cloudIOFile, CloudDataType cloudDataType, int limitErrorCode) {
        stopTransferFileImpl(taskStatus, cloudIOFile, cloudDataType, limitErrorCode);
    }

    /**
     * Public, unlike the other run methods, and catches every exception so a failed start only
     * gets logged.
     */
    public void runTransferFile(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOFileListener cloudIOFileListener) {
        try {
            transferFileImpl(cloudIOFile, cloudDataType, cloudIOFileListener);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, LogMessageBuilder.newLogBuilder("transferFile exception ").append(e.getMessage()).toString());
        }
    }

    /**
     * Used when no task was created: the error code and message are written onto the file before
     * the listener is called, so the listener sees them on the file too.
     */
    private void onFinish(CloudKitError cloudKitError, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOFileListener cloudIOFileListener) {
        cloudIOFile.setErrorCode(cloudKitError.getInnerErrorCode());
        cloudIOFile.setErrorMsg(cloudKitError.getErrorMsg());
        cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, cloudKitError);
    }

    /**
     * Synchronized with transferFileImpl, so a finish reported from another thread waits until the
     * put in transferFileImpl is done and then removes the entry. Listeners are finished first,
     * then the entry leaves the map, then other tasks may be aborted, then the result is recorded
     * for repeat checks.
     */
    private synchronized void onFinishCall(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError) {
        String printLog = CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
        CloudIOLogger.d(TAG, "onFinishCall start " + cloudKitError + " " + printLog);
        cloudIOFileListenerMgr.finish(cloudIOFile, cloudDataType, cloudKitError);
        String key = cloudIOFile.getKey(cloudDataType);
        // The future is read before removal because checkAbortWaitingTask needs its task to decide
        // whether to abort the rest.
        CloudThreadPoolUtil.CloudIOFutureTask<?> cloudIOFutureTask = executingCloudIOFileTaskMap.get(key);
        executingCloudIOFileTaskMap.remove(key);
        checkAbortWaitingTask(cloudIOFutureTask, cloudKitError, printLog);
        // Recorded so the repeat-transfer check in transferFileImpl can use this outcome for a
        // later request.
        CloudRepeatTransferInterceptor.recordTransferResult(cloudDataType, cloudIOFile, cloudKitError);
        CloudIOLogger.d(TAG, "onFinishCall end executing.size:" + executingCloudIOFileTaskMap.size() + " " + cloudKitError + " cloudIOFile:" + printLog);
    }

    /**
     * Reads at most limitSize records of the module from the data type's database and passes them
     * to the callback with NO_ERROR.
     */
    private void queryImpl(String module, CloudDataType cloudDataType, int limitSize, ICloudQueryIOCallback iCloudQueryIOCallback) {
        CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
        final List<CloudIOFile> queryResult = cloudDataBase.getCloudIOFileDao().query(module, limitSize);
        final int resultSize = queryResult.size();
        CloudIOLogger.i(TAG, String.format("queryImpl module:%s, cloudDataType:%s, limitSize:%s, resultSize:%s", module, cloudDataType, limitSize, resultSize));
        iCloudQueryIOCallback.onResult(CloudKitError.NO_ERROR, queryResult);
    }

    /**
     * Every stop goes through here; any exception from stopImpl is logged and not passed on, so
     * delete paths that stop first still go on to delete.
     */
    private void stop(int taskStatus, int limitErrorCode, IStopMatcher IStopMatcher) {
        try {
            stopImpl(taskStatus, limitErrorCode, IStopMatcher);
        } catch (Exception e) {
            CloudIOLogger.e(TAG, LogMessageBuilder.newLogBuilder("stop exception:").append(e.getMessage()).toString());
        }
    }

    /**
     * Matches every task, and for each data type releases space for all uploads that did not
     * succeed.
     */
    private void stopAllImpl(int taskStatus, int limitErrorCode) {
        stop(taskStatus, limitErrorCode, new IStopMatcher() {
            @Override
            public List<CloudIOFile> getReleaseSpaceFiles(CloudDataType cloudDataType) {
                CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
                return cloudDataBase.getCloudIOFileDao().queryUnSuccessUploadFiles();
            }

            @Override
            public String getCallMethod() {
                return "stopAllImpl";
            }

            @Override
            public boolean isStop(ICloudIOTransferTask cloudIOTransferTask) {
                // True for every task, so every executing entry is stopped.
                return true;
            }
        });
    }

    /**
     * Both the stop test and the space release compare the type strings with equals, so a task or
     * data type of another type is left alone.
     */
    private void stopByDataTypeImpl(final CloudDataType cloudDataType, int taskStatus, int limitErrorCode) {
        stop(taskStatus, limitErrorCode, new IStopMatcher() {
            @Override
            public List<CloudIOFile> getReleaseSpaceFiles(CloudDataType taskCloudDataType) {
                final List<CloudIOFile> cloudIOFileList;
                // Other data types return an empty list, which makes runReleaseSpace do nothing
                // for them.
                if (taskCloudDataType.getType().equals(cloudDataType.getType())) {
                    CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
                    cloudIOFileList = cloudDataBase.getCloudIOFileDao().queryUnSuccessUploadFiles();
                } else {
                    cloudIOFileList = new ArrayList<>();
                }
                return cloudIOFileList;
            }

            @Override
            public boolean isStop(ICloudIOTransferTask cloudIOTransferTask) {
                CloudDataType taskCloudDataType = cloudIOTransferTask.getCloudDataType();
                return taskCloudDataType.getType().equals(cloudDataType.getType());
            }

            @Override
            public String getCallMethod() {
                return "stopByDataTypeImpl";
            }
        });
    }


    /**
     * Stops the matching tasks in two passes, then runs the space release per data type. It
     * returns only after every running match has ended, so the calling pool thread is blocked for
     * that time.
     */
    private void stopImpl(int taskStatus, int limitErrorCode, IStopMatcher IStopMatcher) {
        ArrayList<CloudThreadPoolUtil.CloudIOFutureTask> realRunningTaskList = new ArrayList<>();
        String callMethod = IStopMatcher.getCallMethod();
        CloudIOLogger.i(TAG, VisionUtils.buildConcatenatedString("stop ", callMethod, " stopType:", taskStatus, ",limitErrorCode:").append(limitErrorCode).append(" executing.size").append(executingCloudIOFileTaskMap.size()).toString());
        // Walks the live map; entries removed by onFinishCall during the walk are tolerated by the
        // concurrent map's iterator.
        Iterator<Map.Entry<String, CloudThreadPoolUtil.CloudIOFutureTask<?>>> iterator = executingCloudIOFileTaskMap.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, CloudThreadPoolUtil.CloudIOFutureTask<?>> next = iterator.next();
            CloudThreadPoolUtil.CloudIOFutureTask cloudFutureTask = next.getValue();
            ICloudIOTransferTask task = (ICloudIOTransferTask) cloudFutureTask.getRunnable();
            final boolean stop = IStopMatcher.isStop(task);
            if (!stop) {
                continue;
            }
            // A true result means the task was still waiting in the queue and is now out of it.
            boolean queueResult = CloudIOThreadPoolMgr.removeIoFileRunnable(task.getCloudIOFile(), cloudFutureTask);
            CloudIOLogger.i(TAG, TextFormatter.buildStringWithFlag("stop removeQueueResult:", queueResult, " stop ").append(CloudIOLogger.getPrintLog(task.getCloudIOFile())).toString());
            // The stop state is set before the task is run or awaited, so either path sees the
            // stop type and limit code.
            task.stop(taskStatus, limitErrorCode);
            // A task taken out of the wait queue never started, so it is run here to finish it; running ones are awaited below
            if (queueResult) {
                task.run();
            } else {
                realRunningTaskList.add(cloudFutureTask);
            }
        }
        CloudIOLogger.i(TAG, LogMessageBuilder.newBuilderWithTriple("stop ", callMethod, " realRunningTaskList.size:").append(realRunningTaskList.size()).toString());
        // Second pass: waits for each task that was already running when it was stopped.
        for (CloudThreadPoolUtil.CloudIOFutureTask cloudFutureTask : realRunningTaskList) {
            ICloudIOTransferTask task = (ICloudIOTransferTask) cloudFutureTask.getRunnable();
            String printLog = CloudIOLogger.getPrintLog(task.getCloudIOFile());
            try {
                CloudIOLogger.d(TAG, "stop cloudFutureTask get start " + printLog);
                // Blocks until the task's future completes; an exception, such as a failure inside
                // the task, is logged and the loop moves on to the next task.
                cloudFutureTask.get();
                CloudIOLogger.d(TAG, "stop cloudFutureTask get end " + printLog);
            } catch (Exception e) {
                CloudIOLogger.e(TAG, LogMessageBuilder.newLogBuilder("stop stop get exception ").append(e.getMessage()).append(printLog).toString());
            }
        }

        // Runs after every matched task has ended, so the space release does not overlap a
        // transfer that is still active.
        CloudDataType.forEach(new DownloadingInfo(IStopMatcher, 0));
        CloudIOLogger.i(TAG, "stop over " + callMethod + " stopType:" + taskStatus + ",  limitErrorCode:" + limitErrorCode);
    }

    /**
     * Matches tasks by module with equals, and for each data type releases space for the module's
     * unsuccessful uploads.
     */
    private void stopModuleImpl(final String module, int taskStatus, int limitErrorCode) {
        stop(taskStatus, limitErrorCode, new IStopMatcher() {
            @Override
            public String getCallMethod() {
                return LogMessageBuilder.newLogBuilder("stopModuleImpl2 module:").append(module).toString();
            }

            @Override
            public List<CloudIOFile> getReleaseSpaceFiles(CloudDataType cloudDataType) {
                CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
                return cloudDataBase.getCloudIOFileDao().queryUnSuccessUploadFilesByModule(module);
            }

            @Override
            public boolean isStop(ICloudIOTransferTask cloudIOTransferTask) {
                CloudIOFile cloudIOFile = cloudIOTransferTask.getCloudIOFile();
                // The file's module is the receiver of equals, so a task whose module is null
                // would throw here.
                return cloudIOFile.getModule().equals(module);
            }
        });

    }

    /**
     * Like stopModuleImpl, but a task must match both module and zone, and the release query is
     * narrowed to both.
     */
    private void stopModuleZoneImpl(final String module, String zone, int taskStatus, int limitErrorCode) {
        stop(taskStatus, limitErrorCode, new IStopMatcher() {

            @Override
            public String getCallMethod() {
                return LogMessageBuilder.newLogBuilder("stopModuleZoneImpl module:")
                        .append(module).append(", zone:").append(zone).toString();
            }

            @Override
            public List<CloudIOFile> getReleaseSpaceFiles(CloudDataType cloudDataType) {
                CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
                return cloudDataBase.getCloudIOFileDao().queryUnSuccessUploadFilesByModule(module, zone);
            }

            @Override
            public boolean isStop(ICloudIOTransferTask cloudIOTransferTask) {
                CloudIOFile cloudIOFile = cloudIOTransferTask.getCloudIOFile();
                return cloudIOFile.getModule().equals(module) && cloudIOFile.getZone().equals(zone);
            }
        });
    }

    /**
     * The target key is worked out once; each executing task's key for the same data type is
     * compared with it.
     */
    private void stopTransferFileImpl(int taskStatus, final CloudIOFile taskCloudIOFile, final CloudDataType cloudDataType, int limitErrorCode) {
        String keyValue = taskCloudIOFile.getKey(cloudDataType);
        final String currentTaskKey = keyValue;
        stop(taskStatus, limitErrorCode, new IStopMatcher() {
            @Override
            public boolean isStop(ICloudIOTransferTask cloudIOTransferTask) {
                CloudIOFile cloudIOFile = cloudIOTransferTask.getCloudIOFile();
                String keyValue = cloudIOFile.getKey(cloudDataType);
                return keyValue.equals(currentTaskKey);
            }

            // This parameter hides the captured data type, so the lookup uses whichever type it is
            // given each time.
            @Override
            public List<CloudIOFile> getReleaseSpaceFiles(CloudDataType cloudDataType) {
                // Releases space for the stored record of this one file if it exists; otherwise
                // the list is empty and nothing is released.
                CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
                List<CloudIOFile> cloudIOFileList = new ArrayList<>();
                CloudIOFile cloudIOFile = cloudDataBase.getCloudIOFileDao().queryExistCloudIOFile(taskCloudIOFile);
                if (cloudIOFile != null) {
                    cloudIOFileList.add(cloudIOFile);
                }
                return cloudIOFileList;
            }

            @Override
            public String getCallMethod() {
                return "stopTransferFileImpl ";
            }
        });
    }

    /**
     * Synchronized so two requests for the same file cannot both pass the running check and start
     * two tasks.
     */
    private synchronized void transferFileImpl(CloudIOFile cloudIOFile, CloudDataType cloudDataType,
                                               CloudIOFileListener cloudIOFileListener) {
        String printLog = CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
        // A request refused by the repeat-transfer check finishes at once with
        // IO_REPEAT_FILE_TRANSFER_ERROR, and no task is made.
        boolean intercept = CloudRepeatTransferInterceptor.intercept(cloudDataType, cloudIOFile);
        if (intercept) {
            CloudIOLogger.e(TAG, "transferFileImpl intercept true " + printLog);
            onFinish(CloudKitError.IO_REPEAT_FILE_TRANSFER_ERROR, cloudIOFile, cloudDataType, cloudIOFileListener);
            return;
        }

        // A file already running only gets its listener added; the listener is told when the
        // existing task finishes.
        boolean currentlyRunning = isRunning(cloudIOFile, cloudDataType);
        if (currentlyRunning) {
            CloudIOLogger.i(TAG, "transferFileImpl already run executing.size:" + executingCloudIOFileTaskMap.size() + " " + printLog);
            cloudIOFileListenerMgr.addCloudIOFileListener(cloudIOFile, cloudDataType, cloudIOFileListener);
            return;
        }
        // On null, execute has already told the listener, so only the failure is logged here.
        CloudThreadPoolUtil.CloudIOFutureTask<Void> cloudFutureTask = execute(cloudIOFile, cloudDataType, cloudIOFileListener);
        if (cloudFutureTask != null) {
            String key = cloudIOFile.getKey(cloudDataType);
            // Put into the map only after the pool has accepted the task, so isRunning is never
            // true for a task that was refused.
            executingCloudIOFileTaskMap.put(key, cloudFutureTask);
            cloudIOFileListenerMgr.addCloudIOFileListener(cloudIOFile, cloudDataType, cloudIOFileListener);
            CloudIOLogger.i(TAG, "transferFileImpl execute success executing.size:" + executingCloudIOFileTaskMap.size() + " " + printLog);
        } else {
            CloudIOLogger.i(TAG, "transferFileImpl execute fail executing.size:" + executingCloudIOFileTaskMap.size() + " " + printLog);
        }
    }

    /**
     * Clears every file row and every slice of one data type, then removes the download cache
     * files.
     */
    private void deleteAllImpl(CloudDataType cloudDataType) {
        CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
        final int cloudFileResult = cloudDataBase.getCloudIOFileDao().deleteAll();
        CloudIOLogger.i(TAG, "deleteAllImpl cloudFileResult:" + cloudFileResult + "," + cloudDataType);
        final int cloudSliceFileResult = cloudDataBase.getCloudSliceFileDao().deleteAll();
        CloudIOLogger.i(TAG, "deleteAllImpl cloudSliceFileResult:" + cloudSliceFileResult + "," + cloudDataType);
        // The cache call gets only the application context, not the data type.
        CloudDownloadCacheUtil.deleteAllDownloadCacheFile(CloudAppContext.getAppContext());
    }

    /**
     * Stops the module and zone tasks with stop type 1 and limit code 0, then hands both to
     * CloudDataType.forEach through a visitor.
     */
    private void deleteModuleImpl(final String module, String zone) {
        CloudIOLogger.i(TAG, "deleteModuleImpl1 module:" + module);
        stopModuleZoneImpl(module, zone, 1, 0);
        CloudDataType.forEach(new VisionCallbackDispatcher(this, module, zone, 0));
    }

    /**
     * For one data type, deletes each matching file's cache file and slices, then bulk-deletes the
     * file rows by module and zone.
     */
    private void deleteModuleImpl(final String module, final String zone, final CloudDataType cloudDataType) {
        CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
        List<CloudIOFile> cloudIOFileList = cloudDataBase.getCloudIOFileDao().queryCloudIOFiles(module, zone);
        final int cloudIOFileResult;
        for (CloudIOFile cloudIOFile : cloudIOFileList) {
            CloudDownloadCacheUtil.deleteDownloadCacheFile(context, cloudIOFile);
            // Slices are deleted per file id while the rows still exist; the bulk delete comes
            // after the loop.
            int cloudSliceFileCount = cloudDataBase.getCloudSliceFileDao().delete(cloudIOFile.getId());
            CloudIOLogger.i(TAG, "deleteModuleImpl2 module:" + module + " " + cloudDataType + ", cloudSliceFileCount:" + cloudSliceFileCount);
        }
        // One delete removes all the matching rows at once; the count is only logged.
        cloudIOFileResult = cloudDataBase.getCloudIOFileDao().deleteByModule(module, zone);
        CloudIOLogger.i(TAG, "deleteModuleImpl3 module:" + module + " " + cloudDataType + ", cloudIOFileCount:" + cloudIOFileResult);
    }

    /**
     * Same steps as the zone version, keyed on the module alone.
     */
    private void deleteModuleImpl(final String module, final CloudDataType cloudDataType) {
        CloudDataBase cloudDataBase = CloudDataBase.getInstance(cloudDataType);
        List<CloudIOFile> cloudIOFileList = cloudDataBase.getCloudIOFileDao().queryCloudIOFiles(module);
        final int cloudIOFileResult;
        for (CloudIOFile cloudIOFile : cloudIOFileList) {
            CloudDownloadCacheUtil.deleteDownloadCacheFile(context, cloudIOFile);
            int cloudSliceFileCount = cloudDataBase.getCloudSliceFileDao().delete(cloudIOFile.getId());
            CloudIOLogger.i(TAG, "deleteModuleImpl2 module:" + module + " " + cloudDataType + ", cloudSliceFileCount:" + cloudSliceFileCount);
        }
        cloudIOFileResult = cloudDataBase.getCloudIOFileDao().deleteByModule(module);
        CloudIOLogger.i(TAG, "deleteModuleImpl3 module:" + module + " " + cloudDataType + ", cloudIOFileCount:" + cloudIOFileResult);
    }

    /**
     * Private so the holder field stays the only instance.
     */
    private CloudIOScheduler() {
    }

    // Entry points invoked by the runnables queued on the IO scheduler thread
    public static void invokeDeleteModuleByType(CloudIOScheduler scheduler, String module, CloudDataType cloudDataType) {
        // The static invoke methods take the scheduler as an argument and call its private method,
        // which lets code outside this class reach the private run and impl methods.
        scheduler.runDeleteModuleImpl(module, cloudDataType);
    }

    public static void invokeDeleteExpireData(CloudIOScheduler scheduler) {
        scheduler.runDeleteExpireData();
    }

    public static void invokeDeleteModule(CloudIOScheduler scheduler, String module) {
        scheduler.runDeleteModule(module);
    }

    public static void invokeDeleteModuleZoneByType(CloudIOScheduler scheduler, String module, String zone, CloudDataType cloudDataType) {
        scheduler.runDeleteModuleZoneType(module, zone, cloudDataType);
    }

    public static void invokeStopModuleZone(CloudIOScheduler scheduler, String module, String zone, int taskStatus, int limitErrorCode) {
        scheduler.runStopModuleZone(module, zone, taskStatus, limitErrorCode);
    }

    public static void invokeQuery(CloudIOScheduler scheduler, String module, CloudDataType cloudDataType, int limitSize,
                                   ICloudQueryIOCallback iCloudQueryIOCallback) {
        scheduler.runQuery(module, cloudDataType, limitSize, iCloudQueryIOCallback);
    }

    public static void invokeTransferFile(CloudIOScheduler scheduler, CloudIOFile cloudIOFile, CloudDataType cloudDataType,
                                          CloudIOFileListener cloudIOFileListener) {
        scheduler.runTransferFile(cloudIOFile, cloudDataType, cloudIOFileListener);
    }

    public static void invokeDeleteModuleZone(CloudIOScheduler scheduler, String module, String zone) {
        scheduler.runDeleteModuleZone(module, zone);
    }

    public static void invokeDeleteAll(CloudIOScheduler scheduler) {
        scheduler.runDeleteAll();
    }

    public static void invokeStopModule(CloudIOScheduler scheduler, String module, int taskStatus, int limitErrorCode) {
        scheduler.runStopModule(module, taskStatus, limitErrorCode);
    }

    public static void invokeStopByDataType(CloudIOScheduler scheduler, CloudDataType cloudDataType, int taskStatus, int limitErrorCode) {
        scheduler.runStopByDataType(cloudDataType, taskStatus, limitErrorCode);
    }

    public static void invokeDeleteByDataType(CloudIOScheduler scheduler, CloudDataType cloudDataType) {
        scheduler.runDeleteByDataType(cloudDataType);
    }

    public static void invokeDeleteAllImplByType(CloudIOScheduler scheduler, CloudDataType cloudDataType) {
        scheduler.deleteAllImpl(cloudDataType);
    }

    public static void invokeDeleteFile(CloudIOScheduler scheduler, CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        scheduler.runDeleteFile(cloudIOFile, cloudDataType);
    }

    public static void invokeStopAll(CloudIOScheduler scheduler, int taskStatus, int limitErrorCode) {
        scheduler.runStopAll(taskStatus, limitErrorCode);
    }

    /**
     * Static because the space release needs no scheduler state, only the matcher and the data
     * type.
     */
    public static void invokeReleaseSpace(IStopMatcher IStopMatcher, CloudDataType cloudDataType) {
        runReleaseSpace(IStopMatcher, cloudDataType);
    }

    public static void invokeStopTransferFile(CloudIOScheduler scheduler, int taskStatus, CloudIOFile cloudIOFile,
                                              CloudDataType cloudDataType, int limitErrorCode) {
        scheduler.runStopTransferFile(taskStatus, cloudIOFile, cloudDataType, limitErrorCode);
    }

    /**
     * Holder idiom: the instance is created when this class is first initialized, which the JVM
     * performs once and thread-safely.
     */
    // The names the cut-out runnables and dispatchers call the accessors above by.
    public static void n(CloudIOScheduler s, CloudIOFile f, CloudDataType t) { invokeDeleteFile(s, f, t); }
    public static void c(CloudIOScheduler s, String module) { invokeDeleteModule(s, module); }
    public static void h(CloudIOScheduler s, String module, String zone) { invokeDeleteModuleZone(s, module, zone); }
    public static void l(CloudIOScheduler s, CloudDataType t) { invokeDeleteByDataType(s, t); }
    public static void d(CloudIOScheduler s, String module, String zone, CloudDataType t) { invokeDeleteModuleZoneByType(s, module, zone, t); }
    public static void handleDataType(CloudIOScheduler s, String module, CloudDataType t) { invokeDeleteModuleByType(s, module, t); }
    public static void e(CloudIOScheduler s, String module, String zone, int stopType, int limit) { invokeStopModuleZone(s, module, zone, stopType, limit); }
    public static void q(CloudIOScheduler s, int stopType, CloudIOFile f, CloudDataType t, int limit) { invokeStopTransferFile(s, stopType, f, t, limit); }
    public static void o(CloudIOScheduler s, int stopType, int limit) { invokeStopAll(s, stopType, limit); }
    /**
     * Static overload of the private instance runQuery; the scheduler as first parameter keeps the
     * two signatures apart. It forwards to invokeQuery.
     */
    public static void runQuery(CloudIOScheduler s, String module, CloudDataType t, int limit, ICloudQueryIOCallback cb) { invokeQuery(s, module, t, limit, cb); }
    /**
     * Same name as the private instance method but with a leading scheduler parameter; forwards to
     * invokeStopModule.
     */
    public static void runStopModule(CloudIOScheduler s, String module, int stopType, int limit) { invokeStopModule(s, module, stopType, limit); }
    /**
     * Static overload beside the instance method of the same name; forwards to
     * invokeStopByDataType.
     */
    public static void runStopByDataType(CloudIOScheduler s, CloudDataType t, int stopType, int limit) { invokeStopByDataType(s, t, stopType, limit); }
    public static void doDeleteAll(CloudIOScheduler s) { invokeDeleteAll(s); }
    public static void doDeleteExpireData(CloudIOScheduler s) { invokeDeleteExpireData(s); }

    /**
     * getInstance reads this field; the lint suppression is needed because the instance keeps a
     * Context in a static reference, and it stores the application context.
     */
    public static class CloudIOSchedulerHolder {
        @SuppressLint("StaticFieldLeak")
        public static final CloudIOScheduler cloudIOScheduler = new CloudIOScheduler();

        private CloudIOSchedulerHolder() {
        }
    }

    /**
     * Used by stopImpl: isStop selects the executing tasks to stop, getReleaseSpaceFiles supplies
     * the stored files whose space is freed for each data type, and getCallMethod names the caller
     * in the logs.
     */
    public interface IStopMatcher {
        String getCallMethod();

        /**
         * May return null or an empty list; runReleaseSpace then releases nothing for that data
         * type.
         */
        List<CloudIOFile> getReleaseSpaceFiles(CloudDataType taskCloudDataType);

        /**
         * Called once for each executing task during a stop; returning true stops that task, and
         * it is then either run to finish or awaited.
         */
        boolean isStop(ICloudIOTransferTask cloudIOTransferTask);
    }
}
