/*
 * Exposes metadata backup, recovery, stop, version-clear and response-file deletion as static
 * calls. Most public operations wrap their arguments in a runnable and pass it to
 * CloudThreadPoolUtil.executeMetaDataSchedulerRunnable, so the caller returns before any argument
 * is checked. The dispatch* methods and the one-letter forwarders at the end take the next step.
 * Some of them call a private do* step; most do* steps log, run Utils.checkNotNull, and then call
 * the CloudMetaDataSyncImpl singleton or submit another runnable through executeMetaDataRunnable.
 * The others call the singleton directly, and the start paths first wrap the caller's callback in
 * an IPC or non-IPC adapter. getMetaDataList, getServerCount and the check in reportSyncEnd run on
 * the caller's thread, and the class keeps no mutable state.
 */
package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.bean.CloudGetMetaDataResult;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.ext.ICloudBackupMetaData;
import com.heytap.cloudkit.libsync.ext.ICloudGetMetaDataCallback;
import com.heytap.cloudkit.libsync.ext.ICloudRecoveryMetaData;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataBackupIpcAdapter;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataBackupNoIpcAdapter;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataRecoveryIpcAdapter;
import com.heytap.cloudkit.libsync.metadata.adapter.CloudMetaDataRecoveryNoIpcAdapter;
import com.heytap.cloudkit.libsync.metadata.helper.MetaDataFileHelper;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;
import com.heytap.cloudkit.libsync.service.ICloudBackupMetaDataInterface;
import com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface;
import com.oplus.aiunit.vision.FiveSlotActionRunnable;
import com.oplus.aiunit.vision.TargetArgumentRunnable;
import com.oplus.aiunit.vision.CloudMetaDataBackupTask;
import com.oplus.aiunit.vision.MetaDataStartRecoveryTask;
import com.oplus.aiunit.vision.CloudMetaDataSyncTask;
import com.oplus.aiunit.vision.MetaDataStartBackupTask;
import com.oplus.aiunit.vision.CloudMetaSyncTask;
import com.oplus.aiunit.vision.CloudSyncTask;
import com.oplus.aiunit.vision.TargetDispatchRunnable;
import com.oplus.aiunit.vision.MetaDataStopByModuleTask;
import com.oplus.aiunit.vision.MetaDataZoneClearTask;
import com.oplus.aiunit.vision.MetaDataStopByZoneTask;

import java.util.List;

public class CloudMetaDataSyncMgr {
    /**
     * Logged at info level by each do* step whose Utils.checkNotNull check fails. That step then
     * returns without scheduling anything or calling any callback, so a rejected request leaves
     * only this log line.
     */
    private static final String LOG_TAG_INVALID_PARAMS = "invalid input params";
    /**
     * Format tail with two %s slots, appended to a per-operation prefix before String.format. For
     * example, stopAllBackup with stopType 1 and bizSubErrorCode 0 logs "stopAllBackup, stopType =
     * 1, bizSubErrorCode = 0". A new stop log must supply its own values followed by these two, or
     * String.format throws MissingFormatArgumentException.
     */
    private static final String LOG_TAG_STOP_TYPE = "stopType = %s, bizSubErrorCode = %s";
    private static final String TAG = "CloudMetaDataSyncMgr";

    /**
     * Nothing is checked before submission. The Utils.checkNotNull test for these same three
     * values is in doClearSysVersion, which dispatchClearSysVersion calls.
     */
    public static void clearSysVersion(String module, String zone, CloudDataType cloudDataType) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new MetaDataZoneClearTask(module, zone, cloudDataType));
    }

    /**
     * Submits a TargetDispatchRunnable carrying only the data type and the constant 18, with no
     * check here. The step that checks a data type for this operation is
     * doClearSysVersionByDataType, which logs and drops a rejected value.
     */
    public static void clearSysVersionByDataType(CloudDataType cloudDataType) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new TargetDispatchRunnable(cloudDataType, 18));
    }

    /**
     * Mirrors clearSysVersionByDataType, using a TargetArgumentRunnable and the constant 26.
     * Module and data type pass unchecked, and their test is in doClearSysVersionByModule.
     */
    public static void clearSysVersionByModule(String module, CloudDataType cloudDataType) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new TargetArgumentRunnable(module, cloudDataType, 26));
    }

    /**
     * Needs no task class: the lambda captures all five arguments and runs doCompleteRecovery on
     * the scheduler, where the check and the singleton call happen together. Only module, zone and
     * data type are checked there.
     */
    public static void completeRecovery(String module, String zone, boolean isSuccess, CloudDataType cloudDataType, long metaDataTotalCount) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(() -> doCompleteRecovery(module, zone, isSuccess, cloudDataType, metaDataTotalCount));
    }

    /**
     * Uses the same MetaDataZoneClearTask class as clearSysVersion, but through the four-argument
     * constructor. The backup delete passes 1 and the recovery delete passes 0.
     */
    public static void deleteBackupResponseFile(CloudDataType cloudDataType, String module, String zone) {
        // No argument check exists on this path, because neither this method nor
        // doDeleteBackupResponseFile calls Utils.checkNotNull.
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new MetaDataZoneClearTask(cloudDataType, module, zone, 1));
    }

    /**
     * The four-argument MetaDataZoneClearTask constructor takes the data type first, while the
     * three-argument one in clearSysVersion takes it last. Keep each order when editing, since the
     * two constructors differ in both order and arity.
     */
    public static void deleteRecoveryResponseFile(CloudDataType cloudDataType, String module, String zone) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new MetaDataZoneClearTask(cloudDataType, module, zone, 0));
    }

    /**
     * Logs the request, then calls clearSysVersion on the CloudMetaDataSyncImpl singleton for the
     * given module and zone. When Utils.checkNotNull rejects any of the three values, it only logs
     * LOG_TAG_INVALID_PARAMS, and nothing is called or reported back.
     */
    private static void doClearSysVersion(String module, String zone, CloudDataType cloudDataType) {
        // Logging before the check means a rejected call still records which value was missing.
        // String.format renders a null argument as "null", so the log shows, for example, "zone =
        // null".
        CloudKitLogUtil.i(TAG, String.format("clearSysVersion module = %s, zone = %s, cloudDataType = %s", module, zone, cloudDataType));
        if (Utils.checkNotNull(module, zone, cloudDataType)) {
            CloudMetaDataSyncImpl.getInstance().clearSysVersion(module, zone, cloudDataType);
        } else {
            CloudKitLogUtil.i(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Widest scope of the three clear steps: only the data type is needed, and the singleton's
     * clearSysVersionByDataType receives it unchanged.
     */
    private static void doClearSysVersionByDataType(CloudDataType cloudDataType) {
        CloudKitLogUtil.i(TAG, String.format("clearSysVersionByDataType cloudDataType = %s", cloudDataType));
        if (Utils.checkNotNull(cloudDataType)) {
            CloudMetaDataSyncImpl.getInstance().clearSysVersionByDataType(cloudDataType);
        } else {
            CloudKitLogUtil.i(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Middle scope of the three clear steps: module plus data type, with no zone. If
     * Utils.checkNotNull rejects either one, the singleton is never called.
     */
    private static void doClearSysVersionByModule(String module, CloudDataType cloudDataType) {
        CloudKitLogUtil.i(TAG, String.format("clearSysVersionByModule module = %s, cloudDataType = %s", module, cloudDataType));
        if (Utils.checkNotNull(module, cloudDataType)) {
            CloudMetaDataSyncImpl.getInstance().clearSysVersionByModule(module, cloudDataType);
        } else {
            CloudKitLogUtil.i(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Runs inside the lambda that completeRecovery submits. Module, zone and data type must pass
     * Utils.checkNotNull. isSuccess and metaDataTotalCount are primitives, so they go to the
     * singleton's completeRecovery as given, including a zero or negative count.
     */
    private static void doCompleteRecovery(String module, String zone, boolean isSuccess, CloudDataType cloudDataType, long metaDataTotalCount) {
        // The primitives are boxed with Boolean.valueOf and Long.valueOf to fill %s slots. For
        // example, false and 120 appear as "isSuccess = false" and "metaDataTotalCount = 120".
        CloudKitLogUtil.i(TAG, String.format("completeRecovery module = %s, zone = %s, isSuccess = %s, cloudDataType = %s, metaDataTotalCount = %s", module, zone, Boolean.valueOf(isSuccess), cloudDataType, Long.valueOf(metaDataTotalCount)));
        if (Utils.checkNotNull(module, zone, cloudDataType)) {
            CloudMetaDataSyncImpl.getInstance().completeRecovery(module, zone, isSuccess, cloudDataType, metaDataTotalCount);
        } else {
            CloudKitLogUtil.i(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Builds a key with Utils.getKey from data type, module and zone and maps it to the backup
     * response path. It then deletes that file using the context from CloudAppContext. Nothing is
     * logged or checked here.
     */
    private static void doDeleteBackupResponseFile(CloudDataType cloudDataType, String module, String zone) {
        MetaDataFileHelper.deleteFile(CloudAppContext.getAppContext(), MetaDataFileHelper.getBackupResponseFilePath(Utils.getKey(cloudDataType, module, zone)));
    }

    /**
     * Same key as the backup variant, but the path comes from getRecoveryResponseFilePath, so the
     * same three values address a different file.
     */
    private static void doDeleteRecoveryResponseFile(CloudDataType cloudDataType, String module, String zone) {
        MetaDataFileHelper.deleteFile(CloudAppContext.getAppContext(), MetaDataFileHelper.getRecoveryResponseFilePath(Utils.getKey(cloudDataType, module, zone)));
    }

    /**
     * Reached through dispatchStartBackupInterface. It logs every argument except the callback.
     * When all six object arguments pass Utils.checkNotNull, it submits a task through
     * executeMetaDataRunnable rather than the scheduler method. recordTypeVersion is a primitive
     * and has no range check.
     */
    private static void doStartBackup(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, String fileUri, ICloudBackupMetaDataInterface iCloudBackupMetaDataInterface) {
        CloudKitLogUtil.i(TAG, String.format("startBackup module = %s, zone = %s, requestSource = %s, cloudDataType = %s, recordTypeVersion = %s, fileUri = %s", module, zone, requestSource, cloudDataType, Integer.valueOf(recordTypeVersion), fileUri));
        if (Utils.checkNotNull(module, zone, requestSource, cloudDataType, fileUri, iCloudBackupMetaDataInterface)) {
            // This task gets 0, while the one built in the file-URI startBackup gets 1, with
            // otherwise identical arguments.
            CloudThreadPoolUtil.executeMetaDataRunnable(new CloudMetaDataBackupTask(module, zone, requestSource, cloudDataType, recordTypeVersion, fileUri, iCloudBackupMetaDataInterface, 0));
        } else {
            CloudKitLogUtil.i(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Reached through dispatchStartRecoveryInterface. The callback is only named in the log text,
     * not formatted, so five %s slots take five values. A task built with 0 is submitted here, and
     * startRecovery builds the same task class with 1.
     */
    private static void doStartRecovery(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudRecoveryMetaDataInterface iCloudRecoveryMetaDataInterface) {
        CloudKitLogUtil.i(TAG, String.format("startRecovery module = %s, zone = %s, requestSource = %s, cloudDataType = %s, recordTypeVersion = %s, ICloudRecoveryMetaDataInterface", module, zone, requestSource, cloudDataType, Integer.valueOf(recordTypeVersion)));
        if (Utils.checkNotNull(module, zone, requestSource, cloudDataType, iCloudRecoveryMetaDataInterface)) {
            CloudThreadPoolUtil.executeMetaDataRunnable(new MetaDataStartRecoveryTask(module, zone, requestSource, cloudDataType, recordTypeVersion, iCloudRecoveryMetaDataInterface, 0));
        } else {
            CloudKitLogUtil.i(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Neither int can be null, so there is no check: the method logs and submits a
     * CloudMetaSyncTask with trailing 0. Across the six stop-all methods, the public ones pass 1,
     * 3 and 2 and the do* steps pass 0, 4 and 5, so each value from 0 to 5 is used once.
     */
    private static void doStopAllBackup(int stopType, int bizSubErrorCode) {
        CloudKitLogUtil.i(TAG, String.format("stopAllBackup, " + LOG_TAG_STOP_TYPE, Integer.valueOf(stopType), Integer.valueOf(bizSubErrorCode)));
        CloudThreadPoolUtil.executeMetaDataRunnable(new CloudMetaSyncTask(stopType, bizSubErrorCode, 0));
    }

    /**
     * Same as doStopAllBackup but with trailing 4. stopType and bizSubErrorCode have no range
     * check, so any int, including a negative one, reaches the task.
     */
    private static void doStopAllBackupAndRecovery(int stopType, int bizSubErrorCode) {
        CloudKitLogUtil.i(TAG, String.format("stopAllBackupAndRecovery, " + LOG_TAG_STOP_TYPE, Integer.valueOf(stopType), Integer.valueOf(bizSubErrorCode)));
        CloudThreadPoolUtil.executeMetaDataRunnable(new CloudMetaSyncTask(stopType, bizSubErrorCode, 4));
    }

    /**
     * Trailing 5, reached from dispatchStopAllRecovery. Like its two neighbours, it logs before
     * submitting, so every request that reaches it leaves a log line even though nothing is
     * validated.
     */
    private static void doStopAllRecovery(int stopType, int bizSubErrorCode) {
        CloudKitLogUtil.i(TAG, String.format("stopAllRecovery, " + LOG_TAG_STOP_TYPE, Integer.valueOf(stopType), Integer.valueOf(bizSubErrorCode)));
        CloudThreadPoolUtil.executeMetaDataRunnable(new CloudMetaSyncTask(stopType, bizSubErrorCode, 5));
    }

    /**
     * Reached through dispatchStopBackupDirect. After Utils.checkNotNull passes for data type,
     * module and zone, it submits MetaDataStopByZoneTask with trailing 0 through
     * executeMetaDataRunnable. The int codes are never checked.
     */
    private static void doStopBackup(CloudDataType cloudDataType, String module, String zone, int stopType, int bizSubErrorCode) {
        CloudKitLogUtil.i(TAG, String.format("stopBackup, cloudDataType = %s, module = %s, zone = %s, " + LOG_TAG_STOP_TYPE, cloudDataType, module, zone, Integer.valueOf(stopType), Integer.valueOf(bizSubErrorCode)));
        if (Utils.checkNotNull(cloudDataType, module, zone)) {
            CloudThreadPoolUtil.executeMetaDataRunnable(new MetaDataStopByZoneTask(cloudDataType, module, zone, stopType, bizSubErrorCode, 0));
        } else {
            CloudKitLogUtil.i(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Reached through dispatchStopBackupByDataType. It submits CloudSyncTask with trailing 2 once
     * the data type passes the check.
     */
    private static void doStopBackupByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        CloudKitLogUtil.i(TAG, String.format("stopBackupByDataType, cloudDataType = %s, " + LOG_TAG_STOP_TYPE, cloudDataType, Integer.valueOf(stopType), Integer.valueOf(bizSubErrorCode)));
        if (Utils.checkNotNull(cloudDataType)) {
            CloudThreadPoolUtil.executeMetaDataRunnable(new CloudSyncTask(cloudDataType, stopType, bizSubErrorCode, 2));
        } else {
            CloudKitLogUtil.i(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Trailing 2 for MetaDataStopByModuleTask. The parameter order is data type then module, the
     * reverse of the clear-by-module methods, which take module first.
     */
    private static void doStopBackupByModule(CloudDataType cloudDataType, String module, int stopType, int bizSubErrorCode) {
        CloudKitLogUtil.i(TAG, String.format("stopBackupByModule, cloudDataType = %s, module = %s, " + LOG_TAG_STOP_TYPE, cloudDataType, module, Integer.valueOf(stopType), Integer.valueOf(bizSubErrorCode)));
        if (Utils.checkNotNull(cloudDataType, module)) {
            CloudThreadPoolUtil.executeMetaDataRunnable(new MetaDataStopByModuleTask(cloudDataType, module, stopType, bizSubErrorCode, 2));
        } else {
            CloudKitLogUtil.i(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Reached through dispatchStopRecovery. It checks the same three values as doStopBackup and
     * submits MetaDataStopByZoneTask with trailing 3, while the public stopRecovery passes 1.
     */
    private static void doStopRecovery(CloudDataType cloudDataType, String module, String zone, int stopType, int bizSubErrorCode) {
        CloudKitLogUtil.i(TAG, String.format("stopRecovery, cloudDataType = %s, module = %s, zone = %s, " + LOG_TAG_STOP_TYPE, cloudDataType, module, zone, Integer.valueOf(stopType), Integer.valueOf(bizSubErrorCode)));
        if (Utils.checkNotNull(cloudDataType, module, zone)) {
            CloudThreadPoolUtil.executeMetaDataRunnable(new MetaDataStopByZoneTask(cloudDataType, module, zone, stopType, bizSubErrorCode, 3));
        } else {
            CloudKitLogUtil.i(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Reached through dispatchStopRecoveryByDataTypeDirect. It submits CloudSyncTask with trailing
     * 3 after the data type passes the check.
     */
    private static void doStopRecoveryByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        CloudKitLogUtil.i(TAG, String.format("stopRecoveryByDataType, cloudDataType = %s, " + LOG_TAG_STOP_TYPE, cloudDataType, Integer.valueOf(stopType), Integer.valueOf(bizSubErrorCode)));
        if (Utils.checkNotNull(cloudDataType)) {
            CloudThreadPoolUtil.executeMetaDataRunnable(new CloudSyncTask(cloudDataType, stopType, bizSubErrorCode, 3));
        } else {
            CloudKitLogUtil.i(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Reached through dispatchStopRecoveryByModule. It submits MetaDataStopByModuleTask with
     * trailing 1 after data type and module pass the check.
     */
    private static void doStopRecoveryByModule(CloudDataType cloudDataType, String module, int stopType, int bizSubErrorCode) {
        CloudKitLogUtil.i(TAG, String.format("stopRecoveryByModule, cloudDataType = %s, module = %s, " + LOG_TAG_STOP_TYPE, cloudDataType, module, Integer.valueOf(stopType), Integer.valueOf(bizSubErrorCode)));
        if (Utils.checkNotNull(cloudDataType, module)) {
            CloudThreadPoolUtil.executeMetaDataRunnable(new MetaDataStopByModuleTask(cloudDataType, module, stopType, bizSubErrorCode, 1));
        } else {
            CloudKitLogUtil.i(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Runs entirely on the caller's thread: nothing is submitted to a pool, and callback.onResult
     * is called before the method returns. metaDataIds is not part of the check, so a null list
     * goes to the singleton as given.
     */
    public static void getMetaDataList(String module, String zone, String requestSource, CloudDataType cloudDataType, List<String> metaDataIds, ICloudGetMetaDataCallback callback) {
        CloudGetMetaDataResult result;
        if (Utils.checkNotNull(module, zone, requestSource, cloudDataType)) {
            result = CloudMetaDataSyncImpl.getInstance().getMetaDataList(module, zone, requestSource, cloudDataType, metaDataIds);
        } else {
            CloudKitLogUtil.e(TAG, "getMetaDataLis invalid input params");
            result = new CloudGetMetaDataResult(CloudKitError.ERROR_INPUT_PARAM);
        }
        // The callback is invoked on both branches, so each call yields one onResult unless the
        // singleton throws. The callback itself is never checked.
        callback.onResult(result);
    }

    /**
     * Synchronous like getMetaDataList, but it returns its result instead of calling back. On a
     * failed check it returns a count of 0 with ERROR_INPUT_PARAM, so a caller must read the error
     * before trusting a 0.
     */
    public static CloudMetaDataServerCount getServerCount(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordType) {
        CloudKitLogUtil.i(TAG, String.format("getServerCount module = %s, zone = %s, requestSource = %s, cloudDataType = %s, recordTypeVersion = %s", module, zone, requestSource, cloudDataType, Integer.valueOf(recordType)));
        if (Utils.checkNotNull(module, zone, requestSource, cloudDataType)) {
            return CloudMetaDataSyncImpl.getInstance().getServerCount(module, zone, requestSource, cloudDataType, recordType);
        }
        CloudKitLogUtil.i(TAG, LOG_TAG_INVALID_PARAMS);
        return new CloudMetaDataServerCount(0L, CloudKitError.ERROR_INPUT_PARAM);
    }

    /**
     * Unlike the other scheduled public methods, it checks before scheduling. Only module and data
     * type are tested, so zone and requestSource may be null. A rejected call reports
     * ERROR_INPUT_PARAM through callBack.onError on the caller's thread and schedules nothing.
     */
    public static void reportSyncEnd(String module, String zone, CloudDataType cloudDataType, String requestSource, CloudMetaDataSyncImpl.ReportSyncEndCallBack callBack) {
        if (!Utils.checkNotNull(module, cloudDataType)) {
            CloudKitLogUtil.e(TAG, "reportSyncEnd  invalid input params");
            callBack.onError(CloudKitError.ERROR_INPUT_PARAM);
            return;
        }
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new FiveSlotActionRunnable(module, zone, cloudDataType, requestSource, callBack));
    }

    /**
     * Returns immediately and passes fileUri and the callback unchecked. The test for this
     * argument list is in doStartBackup, which only logs on failure and never calls the callback.
     */
    public static void startBackup(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, String fileUri, ICloudBackupMetaDataInterface iCloudBackupMetaDataInterface) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new CloudMetaDataBackupTask(module, zone, requestSource, cloudDataType, recordTypeVersion, fileUri, iCloudBackupMetaDataInterface, 1));
    }

    /**
     * Recovery counterpart taking an ICloudRecoveryMetaDataInterface callback.
     * MetaDataStartRecoveryTask gets trailing 1 here and 0 in doStartRecovery.
     */
    public static void startRecovery(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudRecoveryMetaDataInterface iCloudRecoveryMetaDataInterface) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new MetaDataStartRecoveryTask(module, zone, requestSource, cloudDataType, recordTypeVersion, iCloudRecoveryMetaDataInterface, 1));
    }

    /**
     * Neither int is checked at any stage shown for stop-all, because doStopAllBackup has no
     * Utils.checkNotNull call. The values are only logged.
     */
    public static void stopAllBackup(int stopType, int bizSubErrorCode) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new CloudMetaSyncTask(stopType, bizSubErrorCode, 1));
    }

    /**
     * Trailing 3. dispatchStopAllBackupAndRecoveryDirect leads to the logging step
     * doStopAllBackupAndRecovery, while dispatchStopAllBackupAndRecovery calls the singleton
     * directly.
     */
    public static void stopAllBackupAndRecovery(int stopType, int bizSubErrorCode) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new CloudMetaSyncTask(stopType, bizSubErrorCode, 3));
    }

    /**
     * Trailing 2. dispatchStopAllRecovery leads to doStopAllRecovery, and
     * dispatchStopAllRecoveryDirect calls the singleton's stopAllRecovery.
     */
    public static void stopAllRecovery(int stopType, int bizSubErrorCode) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new CloudMetaSyncTask(stopType, bizSubErrorCode, 2));
    }

    /**
     * MetaDataStopByZoneTask is built by stopBackup, stopRecovery, doStopBackup and doStopRecovery
     * with identical arguments except the trailing number. That number is all that tells these
     * paths apart, so don't copy it from one to another.
     */
    public static void stopBackup(CloudDataType cloudDataType, String module, String zone, int stopType, int bizSubErrorCode) {
        // Trailing 2 here, while doStopBackup uses 0, stopRecovery 1 and doStopRecovery 3.
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new MetaDataStopByZoneTask(cloudDataType, module, zone, stopType, bizSubErrorCode, 2));
    }

    /**
     * CloudSyncTask is likewise shared by the four by-data-type stop paths, and
     * MetaDataStopByModuleTask by the four by-module ones. In each group the trailing number, 0 to
     * 3, is the only difference.
     */
    public static void stopBackupByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        // Trailing 1 here, while doStopBackupByDataType uses 2, stopRecoveryByDataType 0 and
        // doStopRecoveryByDataType 3.
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new CloudSyncTask(cloudDataType, stopType, bizSubErrorCode, 1));
    }

    /**
     * Trailing 3 for MetaDataStopByModuleTask. The other by-module paths use 2 in
     * doStopBackupByModule, 0 in stopRecoveryByModule and 1 in doStopRecoveryByModule.
     */
    public static void stopBackupByModule(CloudDataType cloudDataType, String module, int stopType, int bizSubErrorCode) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new MetaDataStopByModuleTask(cloudDataType, module, stopType, bizSubErrorCode, 3));
    }

    /**
     * Scheduled stop for one zone's recovery. The arguments reach MetaDataStopByZoneTask
     * unchecked, and the null test for the same three values lives in doStopRecovery.
     */
    public static void stopRecovery(CloudDataType cloudDataType, String module, String zone, int stopType, int bizSubErrorCode) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new MetaDataStopByZoneTask(cloudDataType, module, zone, stopType, bizSubErrorCode, 1));
    }

    /**
     * Trailing 0 for CloudSyncTask, with the data type not checked before submission.
     */
    public static void stopRecoveryByDataType(CloudDataType cloudDataType, int stopType, int bizSubErrorCode) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new CloudSyncTask(cloudDataType, stopType, bizSubErrorCode, 0));
    }

    /**
     * Trailing 0 for MetaDataStopByModuleTask, taking data type first and module second, as every
     * stop-by-module method does.
     */
    public static void stopRecoveryByModule(CloudDataType cloudDataType, String module, int stopType, int bizSubErrorCode) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new MetaDataStopByModuleTask(cloudDataType, module, stopType, bizSubErrorCode, 0));
    }

    /**
     * Overload taking the records as a List with an ICloudBackupMetaData callback instead of a
     * file URI. MetaDataStartBackupTask gets 0 here and 1 in doStartBackup, the opposite of the
     * file-URI pair, where the public method passes 1.
     */
    public static void startBackup(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, List<CloudMetaDataRecord> metaDataList, ICloudBackupMetaData iCloudBackupMetaData) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new MetaDataStartBackupTask(module, zone, requestSource, cloudDataType, recordTypeVersion, metaDataList, iCloudBackupMetaData, 0));
    }

    /**
     * Overload for the ICloudRecoveryMetaData callback, using CloudMetaDataSyncTask with trailing
     * 1 here and 0 in the matching doStartRecovery. Java picks between the two startRecovery
     * overloads by the static type of the last argument.
     */
    public static void startRecovery(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudRecoveryMetaData iCloudRecoveryMetaData) {
        CloudThreadPoolUtil.executeMetaDataSchedulerRunnable(new CloudMetaDataSyncTask(module, zone, requestSource, cloudDataType, recordTypeVersion, iCloudRecoveryMetaData, 1));
    }

    /**
     * Reached through dispatchStartBackupWithList. The log omits the list, and Utils.checkNotNull
     * covers metaDataList where the file-URI version covers fileUri.
     */
    private static void doStartBackup(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, List<CloudMetaDataRecord> metaDataList, ICloudBackupMetaData iCloudBackupMetaData) {
        CloudKitLogUtil.i(TAG, String.format("startBackup module = %s, zone = %s, requestSource = %s, cloudDataType = %s, recordTypeVersion = %s", module, zone, requestSource, cloudDataType, Integer.valueOf(recordTypeVersion)));
        if (Utils.checkNotNull(module, zone, requestSource, cloudDataType, metaDataList, iCloudBackupMetaData)) {
            CloudThreadPoolUtil.executeMetaDataRunnable(new MetaDataStartBackupTask(module, zone, requestSource, cloudDataType, recordTypeVersion, metaDataList, iCloudBackupMetaData, 1));
        } else {
            CloudKitLogUtil.i(TAG, LOG_TAG_INVALID_PARAMS);
        }
    }

    /**
     * Reached through dispatchStartRecoveryData. recordTypeVersion goes to String.format by
     * autoboxing, which formats the same as the explicit Integer.valueOf in the other overload.
     */
    private static void doStartRecovery(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion,
        ICloudRecoveryMetaData iCloudRecoveryMetaData) {
        CloudKitLogUtil.i(TAG, String.format("startRecovery module = %s, zone = %s, requestSource = %s, cloudDataType = %s, recordTypeVersion = %s, ICloudRecoveryMetaData",
            module, zone, requestSource, cloudDataType, recordTypeVersion));
        if (Utils.checkNotNull(module, zone, requestSource, cloudDataType, iCloudRecoveryMetaData)) {
            // On success the method submits the task and returns early; only a failed check falls
            // through to the invalid-params log.
            CloudThreadPoolUtil.executeMetaDataRunnable(new CloudMetaDataSyncTask(module, zone, requestSource, cloudDataType, recordTypeVersion, iCloudRecoveryMetaData, 0));
            return;
        }
        CloudKitLogUtil.i(TAG, LOG_TAG_INVALID_PARAMS);
    }

    /**
     * Synchronous query overload. Only module and data type are checked, and the
     * CloudQueryMetaDataRequest goes to the singleton as given, null included. The callback
     * receives either the singleton's result or an ERROR_INPUT_PARAM result before the method
     * returns.
     */
    public static void getMetaDataList(String module, CloudDataType cloudDataType, CloudQueryMetaDataRequest cloudQueryMetaDataRequest, ICloudGetMetaDataCallback callback) {
        CloudGetMetaDataResult result;
        if (Utils.checkNotNull(module, cloudDataType)) {
            result = CloudMetaDataSyncImpl.getInstance().getMetaDataList(module, cloudDataType, cloudQueryMetaDataRequest);
        } else {
            CloudKitLogUtil.e(TAG, "getMetaDataLis cloudQueryMetaDataRequest invalid input params");
            result = new CloudGetMetaDataResult(CloudKitError.ERROR_INPUT_PARAM);
        }
        callback.onResult(result);
    }

    // Entry points run by the scheduled runnables above.
    public static void dispatchStopBackup(CloudDataType cloudDataType, String module, String zone, int stopType, int bizErrorCode) {
        // Calls the singleton's stopBackup without Utils.checkNotNull. doStopBackup, which does
        // check, is reached from dispatchStopBackupDirect instead.
        CloudMetaDataSyncImpl.getInstance().stopBackup(cloudDataType, module, zone, stopType, bizErrorCode);
    }

    /**
     * Routes to doStopAllBackup, which logs and submits another CloudMetaSyncTask with trailing 0
     * rather than calling the singleton itself.
     */
    public static void dispatchStopAllBackup(int stopType, int bizErrorCode) {
        doStopAllBackup(stopType, bizErrorCode);
    }

    /**
     * Routes to the checking step doStopBackupByDataType, while dispatchStopBackupByDataTypeDirect
     * is the one that calls the singleton.
     */
    public static void dispatchStopBackupByDataType(CloudDataType cloudDataType, int stopType, int bizErrorCode) {
        doStopBackupByDataType(cloudDataType, stopType, bizErrorCode);
    }

    /**
     * Routes to doClearSysVersionByDataType, which does both the check and the singleton call.
     */
    public static void dispatchClearSysVersionByDataType(CloudDataType cloudDataType) {
        doClearSysVersionByDataType(cloudDataType);
    }

    /**
     * The plain name goes to the checking step doStopRecovery, and dispatchStopRecoveryDirect
     * calls the singleton. The stop-backup pair is the other way round.
     */
    public static void dispatchStopRecovery(CloudDataType cloudDataType, String module, String zone, int stopType, int bizErrorCode) {
        doStopRecovery(cloudDataType, module, zone, stopType, bizErrorCode);
    }

    /**
     * Goes to the List overload of doStartBackup, chosen by the List and ICloudBackupMetaData
     * parameter types.
     */
    public static void dispatchStartBackupWithList(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, List<CloudMetaDataRecord> metaDataList, ICloudBackupMetaData iCloudBackupMetaData) {
        doStartBackup(module, zone, requestSource, cloudDataType, recordTypeVersion, metaDataList, iCloudBackupMetaData);
    }

    /**
     * Calls the singleton directly with no check. doStopRecoveryByDataType is reached from
     * dispatchStopRecoveryByDataTypeDirect.
     */
    public static void dispatchStopRecoveryByDataType(CloudDataType cloudDataType, int stopType, int bizErrorCode) {
        CloudMetaDataSyncImpl.getInstance().stopRecoveryByDataType(cloudDataType, stopType, bizErrorCode);
    }

    /**
     * No log is written on this path, so a request handled here leaves no trace from this class.
     */
    public static void dispatchStopAllBackupAndRecovery(int stopType, int bizErrorCode) {
        CloudMetaDataSyncImpl.getInstance().stopAllBackupAndRecovery(stopType, bizErrorCode);
    }

    /**
     * Wraps the ICloudRecoveryMetaDataInterface callback in a CloudMetaDataRecoveryIpcAdapter
     * built from the same six values, then hands the adapter, not the raw callback, to the
     * singleton's startRecovery. This path has no Utils.checkNotNull call.
     */
    public static void dispatchStartRecoveryIpc(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudRecoveryMetaDataInterface iCloudRecoveryMetaDataInterface) {
        CloudMetaDataRecoveryIpcAdapter adapter = new CloudMetaDataRecoveryIpcAdapter(module, zone, requestSource, cloudDataType, recordTypeVersion, iCloudRecoveryMetaDataInterface);
        CloudMetaDataSyncImpl.getInstance().startRecovery(module, zone, requestSource, cloudDataType, recordTypeVersion, adapter);
    }

    /**
     * Routes to doClearSysVersion, the only clear step that needs module, zone and data type.
     */
    public static void dispatchClearSysVersion(String module, String zone, CloudDataType cloudDataType) {
        doClearSysVersion(module, zone, cloudDataType);
    }

    /**
     * Routes to doClearSysVersionByModule, which checks module and data type.
     */
    public static void dispatchClearSysVersionByModule(String module, CloudDataType cloudDataType) {
        doClearSysVersionByModule(module, cloudDataType);
    }

    /**
     * Routes to the checking step doStopBackupByModule, which submits a further
     * MetaDataStopByModuleTask with trailing 2.
     */
    public static void dispatchStopBackupByModule(CloudDataType cloudDataType, String module, int stopType, int bizErrorCode) {
        doStopBackupByModule(cloudDataType, module, stopType, bizErrorCode);
    }

    /**
     * Routes to doStopRecoveryByModule, while dispatchStopRecoveryByModuleDirect calls the
     * singleton's stopRecoveryByModule.
     */
    public static void dispatchStopRecoveryByModule(CloudDataType cloudDataType, String module, int stopType, int bizErrorCode) {
        doStopRecoveryByModule(cloudDataType, module, stopType, bizErrorCode);
    }

    public static void dispatchStopAllRecovery(int stopType, int bizErrorCode) {
        doStopAllRecovery(stopType, bizErrorCode);
    }

    /**
     * Calls the singleton's stopAllBackup with no log from this class.
     */
    public static void dispatchStopAllBackupDirect(int stopType, int bizErrorCode) {
        CloudMetaDataSyncImpl.getInstance().stopAllBackup(stopType, bizErrorCode);
    }

    /**
     * Singleton call with no check on data type or module.
     */
    public static void dispatchStopRecoveryByModuleDirect(CloudDataType cloudDataType, String module, int stopType, int bizErrorCode) {
        CloudMetaDataSyncImpl.getInstance().stopRecoveryByModule(cloudDataType, module, stopType, bizErrorCode);
    }

    /**
     * Routes to the doStartRecovery overload selected by the ICloudRecoveryMetaDataInterface
     * parameter.
     */
    public static void dispatchStartRecoveryInterface(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudRecoveryMetaDataInterface iCloudRecoveryMetaDataInterface) {
        doStartRecovery(module, zone, requestSource, cloudDataType, recordTypeVersion, iCloudRecoveryMetaDataInterface);
    }

    /**
     * Routes to doStopAllBackupAndRecovery, which logs and submits CloudMetaSyncTask with trailing
     * 4.
     */
    public static void dispatchStopAllBackupAndRecoveryDirect(int stopType, int bizErrorCode) {
        doStopAllBackupAndRecovery(stopType, bizErrorCode);
    }

    public static void dispatchStopRecoveryByDataTypeDirect(CloudDataType cloudDataType, int stopType, int bizErrorCode) {
        doStopRecoveryByDataType(cloudDataType, stopType, bizErrorCode);
    }

    /**
     * Calls the singleton's stopRecovery with no check on data type, module or zone.
     */
    public static void dispatchStopRecoveryDirect(CloudDataType cloudDataType, String module, String zone, int stopType, int bizErrorCode) {
        CloudMetaDataSyncImpl.getInstance().stopRecovery(cloudDataType, module, zone, stopType, bizErrorCode);
    }

    public static void dispatchStopBackupDirect(CloudDataType cloudDataType, String module, String zone, int stopType, int bizErrorCode) {
        doStopBackup(cloudDataType, module, zone, stopType, bizErrorCode);
    }

    /**
     * Routes to the ICloudRecoveryMetaData overload of doStartRecovery.
     */
    public static void dispatchStartRecoveryData(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudRecoveryMetaData iCloudRecoveryMetaData) {
        doStartRecovery(module, zone, requestSource, cloudDataType, recordTypeVersion, iCloudRecoveryMetaData);
    }

    /**
     * Same as dispatchStartRecoveryIpc, but wraps the plain ICloudRecoveryMetaData callback in a
     * CloudMetaDataRecoveryNoIpcAdapter. Both adapters go to the same singleton startRecovery, so
     * that method receives either kind.
     */
    public static void dispatchStartRecoveryNoIpc(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, ICloudRecoveryMetaData iCloudRecoveryMetaData) {
        CloudMetaDataRecoveryNoIpcAdapter adapter = new CloudMetaDataRecoveryNoIpcAdapter(module, zone, requestSource, cloudDataType, recordTypeVersion, iCloudRecoveryMetaData);
        CloudMetaDataSyncImpl.getInstance().startRecovery(module, zone, requestSource, cloudDataType, recordTypeVersion, adapter);
    }

    /**
     * No check here: reportSyncEnd is where input failing Utils.checkNotNull is answered with
     * onError.
     */
    public static void dispatchReportSyncEnd(String module, String zone, CloudDataType cloudDataType, String requestSource, CloudMetaDataSyncImpl.ReportSyncEndCallBack reportSyncEndCallBack) {
        CloudMetaDataSyncImpl.getInstance().reportSyncEnd(module, zone, cloudDataType, requestSource, reportSyncEndCallBack);
    }

    /**
     * Routes to doDeleteBackupResponseFile, with no log or check anywhere on this path.
     */
    public static void dispatchDeleteBackupResponseFile(CloudDataType cloudDataType, String module, String zone) {
        doDeleteBackupResponseFile(cloudDataType, module, zone);
    }

    /**
     * Wraps the record list and ICloudBackupMetaData in a CloudMetaDataBackupNoIpcAdapter and
     * passes it to the singleton's startBackup. The checking route for the same arguments is
     * dispatchStartBackupWithList.
     */
    public static void dispatchStartBackupNoIpc(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, List<CloudMetaDataRecord> metaDataList, ICloudBackupMetaData iCloudBackupMetaData) {
        CloudMetaDataBackupNoIpcAdapter adapter = new CloudMetaDataBackupNoIpcAdapter(module, zone, requestSource, cloudDataType, recordTypeVersion, metaDataList, iCloudBackupMetaData);
        CloudMetaDataSyncImpl.getInstance().startBackup(module, zone, requestSource, cloudDataType, recordTypeVersion, adapter);
    }

    /**
     * Calls the singleton's stopBackupByModule with no check.
     */
    public static void dispatchStopBackupByModuleDirect(CloudDataType cloudDataType, String module, int stopType, int bizErrorCode) {
        CloudMetaDataSyncImpl.getInstance().stopBackupByModule(cloudDataType, module, stopType, bizErrorCode);
    }

    /**
     * Routes to doDeleteRecoveryResponseFile.
     */
    public static void dispatchDeleteRecoveryResponseFile(CloudDataType cloudDataType, String module, String zone) {
        doDeleteRecoveryResponseFile(cloudDataType, module, zone);
    }

    /**
     * Routes to the file-URI overload of doStartBackup.
     */
    public static void dispatchStartBackupInterface(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, String fileUri, ICloudBackupMetaDataInterface iCloudBackupMetaDataInterface) {
        doStartBackup(module, zone, requestSource, cloudDataType, recordTypeVersion, fileUri, iCloudBackupMetaDataInterface);
    }

    /**
     * Calls the singleton's stopBackupByDataType with no check.
     */
    public static void dispatchStopBackupByDataTypeDirect(CloudDataType cloudDataType, int stopType, int bizErrorCode) {
        CloudMetaDataSyncImpl.getInstance().stopBackupByDataType(cloudDataType, stopType, bizErrorCode);
    }

    /**
     * IPC counterpart of dispatchStartBackupNoIpc: the file URI and ICloudBackupMetaDataInterface
     * are wrapped in a CloudMetaDataBackupIpcAdapter, and the singleton's startBackup receives
     * that adapter.
     */
    public static void dispatchStartBackupIpc(String module, String zone, String requestSource, CloudDataType cloudDataType, int recordTypeVersion, String fileUri, ICloudBackupMetaDataInterface iCloudBackupMetaDataInterface) {
        CloudMetaDataBackupIpcAdapter adapter = new CloudMetaDataBackupIpcAdapter(module, zone, requestSource, cloudDataType, recordTypeVersion, fileUri, iCloudBackupMetaDataInterface);
        CloudMetaDataSyncImpl.getInstance().startBackup(module, zone, requestSource, cloudDataType, recordTypeVersion, adapter);
    }

    /**
     * Calls the singleton's stopAllRecovery with no check and no log here.
     */
    public static void dispatchStopAllRecoveryDirect(int stopType, int bizErrorCode) {
        CloudMetaDataSyncImpl.getInstance().stopAllRecovery(stopType, bizErrorCode);
    }

    // The names the cut-out metadata tasks call the steps above by: a public method's task runs its
    // do* step (checks, then the next task); a do* step's task calls the sync implementation.
    public static void o(CloudDataType t, String m, String z, int s, int e) { dispatchStopBackupDirect(t, m, z, s, e); }
    /**
     * Forwards unchanged to dispatchStopBackup, which reaches the singleton without a check, while
     * o goes to the checking route.
     */
    public static void A(CloudDataType t, String m, String z, int s, int e) { dispatchStopBackup(t, m, z, s, e); }
    public static void E(CloudDataType t, String m, String z, int s, int e) { dispatchStopRecovery(t, m, z, s, e); }
    /**
     * Forwards to dispatchStopRecoveryDirect, the unchecked singleton call, while E goes to the
     * checking doStopRecovery.
     */
    public static void n(CloudDataType t, String m, String z, int s, int e) { dispatchStopRecoveryDirect(t, m, z, s, e); }
    public static void f(CloudDataType t, String m, int s, int e) { dispatchStopRecoveryByModule(t, m, s, e); }
    public static void j(CloudDataType t, String m, int s, int e) { dispatchStopRecoveryByModuleDirect(t, m, s, e); }
    /**
     * Java keeps method and variable names apart, so the parameter e here does not clash with the
     * method name. It is passed on as the error code, as in t below.
     */
    public static void e(CloudDataType t, String m, int s, int e) { dispatchStopBackupByModule(t, m, s, e); }
    public static void t(CloudDataType t, String m, int s, int e) { dispatchStopBackupByModuleDirect(t, m, s, e); }
    public static void m(CloudDataType t, int s, int e) { dispatchStopRecoveryByDataTypeDirect(t, s, e); }
    public static void G(CloudDataType t, int s, int e) { dispatchStopRecoveryByDataType(t, s, e); }
    /**
     * C reaches the checking doStopBackupByDataType, and w reaches the singleton directly.
     */
    public static void C(CloudDataType t, int s, int e) { dispatchStopBackupByDataType(t, s, e); }
    public static void w(CloudDataType t, int s, int e) { dispatchStopBackupByDataTypeDirect(t, s, e); }
    public static void B(int s, int e) { dispatchStopAllBackup(s, e); }
    public static void i(int s, int e) { dispatchStopAllBackupDirect(s, e); }
    public static void h(int s, int e) { dispatchStopAllRecovery(s, e); }
    public static void z(int s, int e) { dispatchStopAllRecoveryDirect(s, e); }
    /**
     * l ends in the logging doStopAllBackupAndRecovery, while a ends in the singleton call that
     * logs nothing here.
     */
    public static void l(int s, int e) { dispatchStopAllBackupAndRecoveryDirect(s, e); }
    public static void a(int s, int e) { dispatchStopAllBackupAndRecovery(s, e); }
    public static void u(CloudDataType t, String m, String z) { dispatchDeleteRecoveryResponseFile(t, m, z); }
    public static void r(CloudDataType t, String m, String z) { dispatchDeleteBackupResponseFile(t, m, z); }
    /**
     * The clear forwarders take module first and data type last, matching clearSysVersion, while
     * the delete forwarders above take data type first.
     */
    public static void c(String m, String z, CloudDataType t) { dispatchClearSysVersion(m, z, t); }
    public static void d(String m, CloudDataType t) { dispatchClearSysVersionByModule(m, t); }
    public static void D(CloudDataType t) { dispatchClearSysVersionByDataType(t); }
    /**
     * Passes the arguments in the order dispatchReportSyncEnd takes them: module, zone, data type,
     * source, callback.
     */
    public static void q(String m, String z, CloudDataType t, String src, CloudMetaDataSyncImpl.ReportSyncEndCallBack cb) { dispatchReportSyncEnd(m, z, t, src, cb); }
    /**
     * k and b both take ICloudRecoveryMetaDataInterface. k leads to the checking doStartRecovery,
     * while b builds the IPC adapter and calls the singleton.
     */
    public static void k(String m, String z, String src, CloudDataType t, int v, ICloudRecoveryMetaDataInterface cb) { dispatchStartRecoveryInterface(m, z, src, t, v, cb); }
    public static void b(String m, String z, String src, CloudDataType t, int v, ICloudRecoveryMetaDataInterface cb) { dispatchStartRecoveryIpc(m, z, src, t, v, cb); }
    /**
     * x and p both take ICloudRecoveryMetaData. x leads to the checking doStartRecovery, while p
     * builds the non-IPC adapter.
     */
    public static void x(String m, String z, String src, CloudDataType t, int v, ICloudRecoveryMetaData cb) { dispatchStartRecoveryData(m, z, src, t, v, cb); }
    public static void p(String m, String z, String src, CloudDataType t, int v, ICloudRecoveryMetaData cb) { dispatchStartRecoveryNoIpc(m, z, src, t, v, cb); }
    /**
     * F leads to the checking List overload of doStartBackup, while s builds the non-IPC backup
     * adapter and calls the singleton.
     */
    public static void F(String m, String z, String src, CloudDataType t, int v, List<CloudMetaDataRecord> list, ICloudBackupMetaData cb) { dispatchStartBackupWithList(m, z, src, t, v, list, cb); }
    public static void s(String m, String z, String src, CloudDataType t, int v, List<CloudMetaDataRecord> list, ICloudBackupMetaData cb) { dispatchStartBackupNoIpc(m, z, src, t, v, list, cb); }
}
