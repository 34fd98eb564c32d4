/*
 * Runs metadata backup and recovery for one data type, module and zone key at a time, sitting
 * between a caller-supplied action object and the server repository. startBackup and startRecovery
 * claim the key in a running map under mLock, loop through checker, action and repository calls,
 * and clear the running and stopped entries under mStopLock when they finish. Stop methods only
 * mark keys in the stopped maps and cancel the in-flight request; the worker thread sees the mark
 * at fixed checkpoints and reports the stop error instead of whatever error it hit. Recovery keeps
 * each page's sys version, transparent token and hasMore flag in memory, and completeRecovery
 * later persists them through CloudSpManager and reports the sys version, so completeRecovery must
 * follow startRecovery. The remaining methods query server counts and record lists, and report
 * sync end.
 */
package com.heytap.cloudkit.libsync.metadata;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.sp.CloudSpManager;
import com.heytap.cloudkit.libsync.bean.CloudGetMetaDataResult;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataBackupAction;
import com.heytap.cloudkit.libsync.metadata.adapter.ICloudMetaDataRecoveryAction;
import com.heytap.cloudkit.libsync.metadata.bean.CloudMetaDataStopParam;
import com.heytap.cloudkit.libsync.metadata.check.CloudMetaDataChecker;
import com.heytap.cloudkit.libsync.metadata.check.ICloudChecker;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.metadata.repository.CloudMetaDataRepository;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportEndRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSyncEndRequest;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudMetaDataServerCount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide singleton obtained through getInstance. All state lives in per-key concurrent maps,
 * so jobs for different keys run in parallel while one key holds at most one backup or recovery.
 */
public class CloudMetaDataSyncImpl implements ICloudMetaDataSync {

  private static final String TAG = "CloudMetaDataSyncImpl";
  /**
   * Prefix of the persisted sys version entry for each module and zone. The by-data-type and
   * by-module clear methods delete entries by this prefix, so every sys version key has to be
   * built as this prefix followed by Utils.getKey(module, zone).
   */
  private static final String KEY_SYS_VERSION_PREFIX = "sys_version_";
  /**
   * 全量恢复标志key
   */
  private static final String KEY_FULL_RECOVERY_TAG_PREFIX = "full_recovery_tag_";
  /**
   * Prefix of the persisted transparent token saved during full recovery. It is cleared together
   * with the sys version, so a reset key never resumes from an old token.
   */
  private static final String KEY_FULL_RECOVERY_TRAN_PREFIX = "full_recovery_tran_";

  /**
   * Default batch size passed to backupAction.init. The constructor replaces it with a positive
   * batchUploadCount from the server config.
   */
  private static final int BATCH_UPLOAD_COUNT = 50;
  /**
   * A persisted sys version equal to this value makes setFullRecoveryIfNeeded turn the full
   * recovery tag on. It is also the value clearSysVersion writes.
   */
  private static final long INIT_SYS_VERSION = 0;
  /**
   * Written to mSysVersionMap when a recovery round fails. completeRecovery treats -1 as "nothing
   * to persist", so a failed round never overwrites the stored sys version.
   */
  private static final long DEFAULT_SYS_VERSION = -1;
  /**
   * Reported in place of the caller's total count when the server still has pages, or did not say
   * whether it has more.
   */
  private static final long DEFAULT_BIZ_METADATA_TOTAL_COUNT = -1;

  /**
   * Stop marks keyed the same way as the running maps. Each value carries the error the stopped
   * job reports. An entry is removed only by the job's own cleanup, or by completeRecovery for
   * recovery.
   */
  private final Map<String, CloudMetaDataStopParam> mBackupStoppedMap = new ConcurrentHashMap<>();
  private final Map<String, CloudMetaDataStopParam> mRecoveryStoppedMap = new ConcurrentHashMap<>();
  private static volatile CloudMetaDataSyncImpl sInstance = null;

  /**
   * Makes the "is this key already running" checks and the put into a running map one atomic step,
   * so two start calls for the same key cannot both pass.
   */
  private final ReentrantLock mLock = new ReentrantLock();
  /**
   * Serializes completeRecovery and the clear methods, so persisted sys versions and tokens are
   * not cleared while completeRecovery is writing them.
   */
  private final ReentrantLock mDBLock = new ReentrantLock();
  /**
   * Guards stop marking against job cleanup. Stop methods only mark keys they find in a running
   * map while holding this lock, and cleanup removes both the mark and the running entry under it,
   * so no mark is left behind for a finished job.
   */
  private final ReentrantLock mStopLock = new ReentrantLock();

  /**
   * Presence of a key means a backup holds it. The value is always true; only the key matters.
   */
  private final Map<String, Boolean> mBackupRunningMap = new ConcurrentHashMap<>();
  private final Map<String, Boolean> mRecoveryRunningMap = new ConcurrentHashMap<>();
  /**
   * Sys version from the last downloaded recovery page. It holds -1 after a failed round and is
   * read by completeRecovery and by afterSuccess.
   */
  private final Map<String, Long> mSysVersionMap = new ConcurrentHashMap<>();
  /**
   * Transparent token from the last page of a full recovery. It is only written when the page
   * carried a non-empty token, and it is blanked when a round fails.
   */
  private final Map<String, String> mTransparentMap = new ConcurrentHashMap<>();
  /**
   * hasMore flag from the last successfully processed page. completeRecovery uses it to decide
   * whether full recovery is finished.
   */
  private final Map<String, Boolean> mHasMoreDataMap = new ConcurrentHashMap<>();

  /**
   * Effective batch size. It is set only in the constructor, so server config changes after the
   * singleton exists are not seen.
   */
  private int mBatchUploadCount = BATCH_UPLOAD_COUNT;

  /**
   * Selects which pair of network and response errors getError builds for a failed request.
   */
  public enum TYPE {
    BACKUP, RECOVERY, GET_SERVER_COUNT, GET_META_DATA, QUERY_META_DATA, REPORT_SYNC_END
  }

  /**
   * Method names passed to tracking and afterSuccess calls, plus fragments shared by the log lines
   * below.
   */
  private static final String METHOD_NAME_START_BACKUP = "CloudMetaDataSyncImpl.startBackup";
  private static final String METHOD_NAME_START_RECOVERY = "CloudMetaDataSyncImpl.startRecovery";
  private static final String LOG_TAG_MODULE = ", module = ";
  private static final String LOG_TAG_ZONE = ", zone = ";
  private static final String LOG_TAG_REQUEST_SOURCE = ", requestSource = ";
  private static final String LOG_TAG_DATA_TYPE = ", cloudDataType = ";
  private static final String LOG_TAG_RECORD_TYPE_VERSION = ", recordTypeVersion = ";
  private static final String LOG_TAG_AFTER_TRANSFER_STOP = "after transfer to stop, result = ";
  private static final String LOG_TAG_BACKUP_STOPPED = "backup stopped reset status, result = ";

  /**
   * Reads server config once, when the singleton is created. A null config, or a batchUploadCount
   * of 0 or less, keeps the default of 50.
   */
  private CloudMetaDataSyncImpl() {
    CloudServerConfig serverConfig = CloudAppContext.getCloudServerConfig();
    if (serverConfig != null && serverConfig.batchUploadCount > 0) {
      mBatchUploadCount = serverConfig.batchUploadCount;
    }
  }

  /**
   * Double-checked locking. sInstance is volatile, so a thread that sees a non-null reference
   * without taking the lock also sees the finished constructor state.
   */
  public static CloudMetaDataSyncImpl getInstance() {
    if (sInstance == null) {
      synchronized (CloudMetaDataSyncImpl.class) {
        if (sInstance == null) {
          sInstance = new CloudMetaDataSyncImpl();
        }
      }
    }
    return sInstance;
  }

  /**
   * Builds the error a stopped job reports. A stopReason of 2 picks the LIMIT variant and any
   * other value picks MANUAL; for example, stopReason 1 with isBackup true gives
   * ERROR_BACKUP_STOPPED_MANUAL, combined with httpErrorCode through createStopError. A new object
   * is made on every call.
   */
  private CloudMetaDataStopParam getStopParam(int stopReason, int httpErrorCode, boolean isBackup) {
    CloudKitError cloudKitError;
    if (isBackup) {
      cloudKitError = stopReason == 2 ?
              CloudKitError.ERROR_BACKUP_STOPPED_LIMIT : CloudKitError.ERROR_BACKUP_STOPPED_MANUAL;
    } else {
      cloudKitError = stopReason == 2 ?
              CloudKitError.ERROR_RECOVERY_STOPPED_LIMIT : CloudKitError.ERROR_RECOVERY_STOPPED_MANUAL;
    }
    CloudMetaDataStopParam stopParam = new CloudMetaDataStopParam();
    stopParam.setCloudKitError(CloudKitError.createStopError(cloudKitError, httpErrorCode));
    CloudKitLogUtil.i(TAG, "getStopParam, " + stopParam);
    return stopParam;
  }

  /**
   * 恢复时，恢复结束清理，和恢复停止时清理
   */
  @WorkerThread
  @Override
  public void completeRecovery(String module, String zone, boolean success,
      CloudDataType cloudDataType, long bizMetaDataTotalCount) {
    // Finishes a recovery round started by startRecovery. This is the only place a successful
    // recovery's running entry is removed, so until it runs, any further backup or recovery for
    // the key is refused as already running.
    mDBLock.lock();
    try {
      CloudKitLogUtil.i(TAG, "completeRecovery module = " + module + ", zone = " + zone
              + ", isSuccess = " + success + ", cloudDataType = " + cloudDataType
              + ", metaDataTotalCount = " + bizMetaDataTotalCount);
      // A missing entry is read as -1, the same value startRecovery's failure path writes, so
      // either case skips all persisting below.
      long sysVersion = mSysVersionMap.get(Utils.getKey(cloudDataType, module, zone)) != null ?
          mSysVersionMap.get(Utils.getKey(cloudDataType, module, zone)) : -1;
      CloudMetaDataTrack.completeRecoveryMetaDataImpl(
          "CloudMetaDataSyncImpl.completeRecovery", success,
          cloudDataType.getType(), sysVersion);
      // Persists only if the caller reports success, the last round produced a real sys version,
      // and no stop mark is pending. Example: after a failed startRecovery the map holds -1, so
      // even success true writes nothing and only the cleanup at the end runs.
      if (success && sysVersion != -1
          && mRecoveryStoppedMap.get(Utils.getKey(cloudDataType, module, zone)) == null) {
        // 1.check全量恢复标志位
        Boolean hasMoreData = mHasMoreDataMap.get(Utils.getKey(cloudDataType, module, zone));
        // While full recovery is on, the token from the latest page is saved, so an interrupted
        // full recovery can resume from it. An empty token leaves the stored one in place.
        boolean isFullRecovery = getFullRecoveryTag(cloudDataType, module, zone);
        if (isFullRecovery) {
          String transparent = mTransparentMap.get(Utils.getKey(cloudDataType, module, zone));
          CloudKitLogUtil.i(TAG, "completeRecovery, transparent = " + transparent);
          if (!TextUtils.isEmpty(transparent)) {
            setFullRecoveryTransparent(cloudDataType, module, zone, transparent);
          }
        }
        // 2.判断是否有剩余待恢复的数据，如果hasMoreData == true则不对全量恢复标志位修改
        if (hasMoreData != null) {
          // hasMoreData false ends full recovery by clearing both the tag and the token; true
          // leaves the tag on so the next startRecovery asks for full recovery again. A null
          // value, meaning no page was recorded, changes nothing.
          CloudKitLogUtil.i(TAG, "completeRecovery, before removeFullRecoveryIfNeeded, hasMoreData = "
                  + hasMoreData);
          removeFullRecoveryIfNeeded(cloudDataType, module, zone, hasMoreData);
        }
        CloudKitLogUtil.i(TAG, "completeRecovery, mSysVersion = " + sysVersion);
        // 3.恢复成功才保存sys_version
        setSysVersion(module, zone, sysVersion, cloudDataType);
        // hasMoreData为空或为true时，业务方表总数置为-1
        if (hasMoreData == null || hasMoreData) {
          // The caller's total count is reported only when the server said there are no more
          // pages. Example: hasMoreData true with a count of 120 is reported as -1.
          CloudKitLogUtil.i(TAG, "completeRecovery, bizTotalCount = " + DEFAULT_BIZ_METADATA_TOTAL_COUNT);
          bizMetaDataTotalCount = DEFAULT_BIZ_METADATA_TOTAL_COUNT;
        }
        // 4.上报恢复完成的sys_version
        reportSysVersion(module, zone, cloudDataType, sysVersion, bizMetaDataTotalCount);
        CloudKitLogUtil.i(TAG, "completeRecovery, setSysVersion done");
      }
      // 5.恢复结束，切换状态
      mStopLock.lock();
      // Runs whether or not anything was persisted. It drops any stop mark and frees the key, so a
      // later start call for it is accepted.
      if (mRecoveryStoppedMap.get(Utils.getKey(cloudDataType, module, zone)) != null) {
        mRecoveryStoppedMap.remove(Utils.getKey(cloudDataType, module, zone));
        CloudKitLogUtil.i(TAG, "completeRecovery, recovery stopped reset status");
      }
      mRecoveryRunningMap.remove(Utils.getKey(cloudDataType, module, zone));
      mStopLock.unlock();
    } finally {
      mDBLock.unlock();
    }
  }

  @Override
  @WorkerThread
  public void clearSysVersion(String module, String zone, CloudDataType cloudDataType) {
    // Writes 0 instead of deleting, so the next startRecovery reads INIT_SYS_VERSION and turns
    // full recovery on, and it blanks the saved token. setSysVersion skips the write when module
    // or zone is empty. A null data type only takes the lock and logs.
    mDBLock.lock();
    try {
      CloudKitLogUtil.i(TAG, "clearSysVersion module = " + module + ", zone = " + zone
              + ", cloudDataType = " + cloudDataType);
      if (cloudDataType != null) {
        setSysVersion(module, zone, 0, cloudDataType);
        clearFullRecoveryTransparent(cloudDataType, module, zone);
        CloudMetaDataTrack.clearSysVersionImpl("CloudMetaDataSyncImpl.clearSysVersion",
            cloudDataType.getType());
      }
    } finally {
      mDBLock.unlock();
    }
  }

  @Override
  @WorkerThread
  public void clearSysVersionByDataType(CloudDataType cloudDataType) {
    // Deletes every sys version and token entry in the data type's store by prefix, instead of
    // writing 0. A delete failure is only logged, and the tracking call still runs afterwards.
    mDBLock.lock();
    try {
      CloudKitLogUtil.i(TAG, "clearSysVersionByDataType cloudDataType:" + cloudDataType);
      if (cloudDataType != null) {
        try {
          CloudKitLogUtil.i(TAG, "clearSysVersionByDataType delete count:"
              + CloudSpManager.deleteByPrefix(KEY_SYS_VERSION_PREFIX, cloudDataType));
          CloudKitLogUtil.i(TAG, "clearRecoveryTransparentByDataType result :"
              + CloudSpManager.deleteByPrefix(KEY_FULL_RECOVERY_TRAN_PREFIX, cloudDataType));
        } catch (Exception ex) {
          CloudKitLogUtil.e(TAG, "clearSysVersionByDataType deleteByPrefix " + ex.getMessage());
        }
        CloudMetaDataTrack.clearSysVersionImpl("CloudMetaDataSyncImpl.clearSysVersionByDataType",
            cloudDataType.getType());
      }
    } finally {
      mDBLock.unlock();
    }
  }

  @Override
  @WorkerThread
  public void clearSysVersionByModule(String module, CloudDataType cloudDataType) {
    mDBLock.lock();
    try {
      CloudKitLogUtil
          .i(TAG, "clearSysVersionByModule module = " + module + ", cloudDataType = "
              + cloudDataType);
      if (cloudDataType != null) {
        try {
          // Same as the data-type clear, but the prefix also includes the module, so only that
          // module's entries under this data type are removed.
          CloudKitLogUtil.i(TAG, "clearSysVersionByModule delete count:"
              + CloudSpManager.deleteByPrefix(KEY_SYS_VERSION_PREFIX + module, cloudDataType));
          CloudKitLogUtil.i(TAG, "clearRecoveryTransparentByModule result :"
              + CloudSpManager.deleteByPrefix(KEY_FULL_RECOVERY_TRAN_PREFIX + module, cloudDataType));
        } catch (Exception ex) {
          CloudKitLogUtil.e(TAG, "clearSysVersionByModule exception " + ex.getMessage());
        }
        CloudMetaDataTrack.clearSysVersionImpl("CloudMetaDataSyncImpl.clearSysVersionByModule",
            cloudDataType.getType());
      }
    } finally {
      mDBLock.unlock();
    }
  }

  @Override
  @WorkerThread
  public CloudMetaDataServerCount getServerCount(String userId, String appId, String apkVersion,
      CloudDataType cloudDataType, int recordTypeVersion) {
    // Failure yields a count of 0 with the mapped error. Success with null data also yields 0, but
    // with NO_ERROR, so callers must check the error and not the count. Example: a response with
    // code 200 and data 37 gives (37, NO_ERROR).
    CloudKitError result = CloudKitError.NO_ERROR;
    CloudKitLogUtil.i(TAG, "getServerCount module = " + userId + ", zone = " + appId
            + ", requestSource = " + apkVersion + ", cloudDataType = " + cloudDataType
            + ", recordTypeVersion = " + recordTypeVersion);
    CloudBaseResponse<Long> response = CloudMetaDataRepository.getInstance()
        .getServerMetaCount(userId, cloudDataType, appId, apkVersion);
    Long totalCount = null;
    if (isResponseSuccess(response)) {
      totalCount = response.data;
    } else {
      result = getError(TYPE.GET_SERVER_COUNT, response);
    }
    long wTotalCount = totalCount == null ? 0 : totalCount;
    CloudKitLogUtil.i(TAG, "getServerCount totalCount = " + wTotalCount
            + ", cloudKitError = " + result);
    return new CloudMetaDataServerCount(wTotalCount, result);
  }

  /**
   * Refuses while any backup or recovery is running for any key, not only for this data type.
   * Otherwise it sends the persisted sys version and reports through exactly one callback.
   */
  public void reportSyncEnd(String userId, String appId, CloudDataType dataType,
      String requestSource, ReportSyncEndCallBack callBack) {
    if (mBackupRunningMap.size() > 0) {
      CloudKitLogUtil.e(TAG, "reportSyncEnd error , backup is running");
      callBack.onError(CloudKitError.ERROR_BACKUP_IMPL_ALREADY_RUNNING);
      return;
    }
    if (mRecoveryRunningMap.size() > 0) {
      CloudKitLogUtil.e(TAG, "reportSyncEnd error , recovery is running");
      callBack.onError(CloudKitError.ERROR_RECOVERY_IMPL_ALREADY_RUNNING);
      return;
    }
    //上报sys_version
    CloudReportSyncEndRequest request = new CloudReportSyncEndRequest(appId,
        getSysVersion(userId, appId, dataType), requestSource);
    CloudBaseResponse<CloudReportEndRspData> response = CloudMetaDataRepository.getInstance()
        .reportSyncEnd(userId, dataType, request);
    CloudKitLogUtil.i(TAG, "reportSyncEnd result:" + response);
    if (isResponseSuccess(response)) {
      CloudReportEndRspData responseData = response.data;
      // needReportDetail is true only when the server returned data and that data asks for a
      // detail report.
      callBack.onSuccess(responseData != null && responseData.isNeedReportDetail());
    } else {
      callBack.onError(getError(TYPE.REPORT_SYNC_END, response));
    }
  }

  /**
   * Result callback for reportSyncEnd. It is called on the same thread that called reportSyncEnd.
   */
  public interface ReportSyncEndCallBack {

    void onSuccess(boolean needReportDetail);

    void onError(CloudKitError error);
  }

  /**
   * Only HTTP-style code 200 counts as success. A null response is a failure.
   */
  private <T> boolean isResponseSuccess(CloudBaseResponse<T> response) {
    return response != null && response.code == 200;
  }

  /**
   * Each TYPE has a network-error variant, used when the code equals the proxy's network error
   * code, and a response-error variant used otherwise. Every current TYPE constant has a case, so
   * the default is only a fallback. The server code and errmsg are formatted into the error, and
   * the server response info is attached.
   */
  private <T> CloudKitError getError(TYPE type, CloudBaseResponse<T> response) {
    CloudKitError innerError;
    switch (type) {
      case QUERY_META_DATA:
        innerError = response.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError() ?
            CloudKitError.ERROR_QUERY_META_DATA_NETWORK_EXCEPTION :
            CloudKitError.ERROR_QUERY_META_DATA;
        break;
      case GET_META_DATA:
        innerError = response.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError() ?
            CloudKitError.ERROR_GET_META_DATA_NETWORK_EXCEPTION :
            CloudKitError.ERROR_GET_META_DATA;
        break;
      case REPORT_SYNC_END:
        innerError = response.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError() ?
            CloudKitError.ERROR_REPORT_SYNC_END_NETWORK_EXCEPTION :
            CloudKitError.ERROR_REPORT_SYNC_END;
        break;
      case GET_SERVER_COUNT:
        innerError = response.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError() ?
            CloudKitError.ERROR_GET_SERVER_COUNT_NETWORK_EXCEPTION :
            CloudKitError.ERROR_GET_SERVER_COUNT;
        break;
      case RECOVERY:
        innerError = response.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError() ?
            CloudKitError.ERROR_RECOVERY_NETWORK_EXCEPTION :
            CloudKitError.ERROR_RECOVERY_RESPONSE;
        break;
      case BACKUP:
        innerError = response.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError() ?
            CloudKitError.ERROR_BACKUP_NETWORK_EXCEPTION :
            CloudKitError.ERROR_BACKUP_RESPONSE;
        break;
      default:
        innerError = CloudKitError.ERROR_OTHER;
    }
    CloudKitError error = CloudKitError
        .createByFormat(innerError, String.valueOf(response.code),
            response.errmsg);
    CloudKitError.setServerRspInfo(error, response);
    return error;
  }

  /**
   * Only turns the tag on, and only when the stored sys version is 0. Turning it off happens in
   * removeFullRecoveryIfNeeded once the server reports no more pages.
   */
  private void setFullRecoveryIfNeeded(CloudDataType cloudDataType, String module,
      String appId, long sysVersion) {
    CloudKitLogUtil.i(TAG, String.format("setFullRecoveryIfNeeded, "
                    + "cloudDataType = %s, module = %s, zone = %s, sysVersion = %s",
            cloudDataType, module, appId, sysVersion));
    // sysVersion为初始值时，打开全量恢复标志位
    if (sysVersion == INIT_SYS_VERSION) {
      setFullRecoveryTag(cloudDataType, module, appId, true);
    }
  }

  /**
   * Writes an empty string instead of deleting. getFullRecoveryTransparent returns "" for both an
   * empty and an absent entry. The key holds only module and zone; the data type is passed
   * separately to CloudSpManager.
   */
  private void clearFullRecoveryTransparent(CloudDataType cloudDataType, String module,
      String appId) {
    CloudKitLogUtil.i(TAG,
        String.format("clearFullRecoveryTransparent, cloudDataType = %s, module = %s, zone = %s",
            cloudDataType, module, appId));
    String key = KEY_FULL_RECOVERY_TRAN_PREFIX + Utils.getKey(module, appId);
    try {
      CloudSpManager.setString(key, "", cloudDataType);
    } catch (Exception e) {
      CloudKitLogUtil.e(TAG, "clearFullRecoveryTransparent error:" + e.getMessage());
    }
  }

  /**
   * Store failures are logged and swallowed, so completeRecovery continues even if the token was
   * not saved.
   */
  private void setFullRecoveryTransparent(CloudDataType cloudDataType, String module, String appId,
      String transparent) {
    String key = KEY_FULL_RECOVERY_TRAN_PREFIX + Utils.getKey(module, appId);
    try {
      CloudSpManager.setString(key, transparent, cloudDataType);
      CloudKitLogUtil.i(TAG, String.format("setFullRecoveryTransparent, "
              + "cloudDataType = %s, module = %s, zone = %s, transparent = %s",
          cloudDataType, module, appId, transparent));
    } catch (Exception e) {
      CloudKitLogUtil.e(TAG, "setTransparent exception " + e.getMessage());
    }
  }

  /**
   * Maps a null store value to "", so callers never receive null.
   */
  public String getFullRecoveryTransparent(CloudDataType cloudDataType, String module,
      String appId) {
    String key = KEY_FULL_RECOVERY_TRAN_PREFIX + Utils.getKey(module, appId);
    String ret = CloudSpManager
        .getString(key, cloudDataType);
    CloudKitLogUtil.i(TAG, String.format("getFullRecoveryTransparent, "
            + "cloudDataType = %s, module = %s, zone = %s, transparent = %s",
        cloudDataType, module, appId, ret));
    return ret != null ? ret : "";
  }

  /**
   * true is passed as the default value for this read, and the tag is written false only after
   * recovery reports no more pages.
   */
  private boolean getFullRecoveryTag(CloudDataType cloudDataType, String module, String appId) {
    CloudKitLogUtil.i(TAG,
        String.format("getFullRecoveryTag, cloudDataType = %s, module = %s, zone = %s",
                cloudDataType, module, appId));
    String key = KEY_FULL_RECOVERY_TAG_PREFIX + Utils.getKey(module, appId);
    return CloudSpManager.getBoolean(key, true, cloudDataType);
  }

  /**
   * Clears the tag and the token together when hasMoreData is false, so the next startRecovery
   * sends isFullRecovery false unless the sys version is reset to 0 again.
   */
  private void removeFullRecoveryIfNeeded(CloudDataType cloudDataType, String module,
      String appId, boolean hasMoreData) {
    CloudKitLogUtil
        .i(TAG,
            String.format("removeFullRecoveryIfNeeded, cloudDataType = %s, module = %s, zone = %s, "
                    + "hasMoreData = %s", cloudDataType, module, appId, hasMoreData));
    if (!hasMoreData) {
      setFullRecoveryTag(cloudDataType, module, appId, false);
      clearFullRecoveryTransparent(cloudDataType, module, appId);
    }
  }

  /**
   * Store failures are only logged. The tag then keeps its previous value.
   */
  private void setFullRecoveryTag(CloudDataType cloudDataType, String module, String appId,
      boolean isFullRecovery) {
    String key = KEY_FULL_RECOVERY_TAG_PREFIX + Utils.getKey(module, appId);
    try {
      CloudSpManager
          .setBoolean(key, isFullRecovery, cloudDataType);
    } catch (Exception e) {
      CloudKitLogUtil.e(TAG, "setFullRecoveryTag exception " + e.getMessage());
    }
  }

  /**
   * The report result is only logged. completeRecovery has already saved the sys version, whatever
   * the server answers.
   */
  private void reportSysVersion(String module, String appId, CloudDataType cloudDataType,
      long sysVersion, long bizMetaDataTotalCount) {
    CloudBaseResponse<String> response =
        CloudMetaDataRepository.getInstance()
            .reportMetaDataSysVersion(module, appId, cloudDataType, sysVersion,
                bizMetaDataTotalCount);
    CloudKitLogUtil.i(TAG, "reportSysVersion, response = " + response.toString());
  }

  /**
   * A null page counts as having no more data.
   */
  private boolean hasMoreDownloadData(CloudRecoveryResponseData responseData) {
    return responseData != null && responseData
        .isHasMore();
  }

  /**
   * Empty module or zone skips the write without logging. A store exception is logged without
   * detail and the old value stays.
   */
  @WorkerThread
  private void setSysVersion(String module, String appId, long sysVersion,
      CloudDataType cloudDataType) {
    if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(appId)) {
      String key = KEY_SYS_VERSION_PREFIX + Utils.getKey(module, appId);
      try {
        CloudSpManager.setLong(key, sysVersion, cloudDataType);
      } catch (Exception e) {
        CloudKitLogUtil.e(TAG, "setSysVersion exception ");
      }
    }
  }

  /**
   * 0 is passed as the default value for this read, matching INIT_SYS_VERSION, so a key never
   * written starts a full recovery in startRecovery.
   */
  @WorkerThread
  private long getSysVersion(String module, String appId, CloudDataType cloudDataType) {
    String key = KEY_SYS_VERSION_PREFIX + Utils.getKey(module, appId);
    return CloudSpManager.getLong(key, 0, cloudDataType);
  }

  @Override
  @WorkerThread
  public void startBackup(String module, String appId, String requestSource,
      CloudDataType cloudDataType, int recordTypeVersion, ICloudMetaDataBackupAction backupAction) {
    // Invalid input returns without any callback, so the action hears nothing in this case.
    if (!Utils.checkNotNull(module, appId, requestSource, cloudDataType, backupAction)) {
      CloudKitLogUtil.i(TAG, "invalid input params");
      return;
    }
    // Each early return releases mLock before calling the action, so callbacks never run while
    // holding it. A key that is recovering cannot start a backup either.
    mLock.lock();
    if (mBackupRunningMap.get(Utils.getKey(cloudDataType, module, appId)) != null) {
      mLock.unlock();
      CloudKitLogUtil
          .i(TAG, "startBackup, metadata backup is already running");
      CloudKitError error = CloudKitError.ERROR_BACKUP_IMPL_ALREADY_RUNNING;
      CloudMetaDataTrack.onBackupImplError(module, METHOD_NAME_START_BACKUP,
          error.getInnerErrorCode(), error.getErrorMsg());
      backupAction.onError(error);
      return;
    }
    if (mRecoveryRunningMap.get(Utils.getKey(cloudDataType, module, appId)) != null) {
      mLock.unlock();
      CloudKitLogUtil
          .i(TAG, "startBackup, metadata recovery is already running");
      CloudKitError error = CloudKitError.ERROR_RECOVERY_IMPL_ALREADY_RUNNING;
      CloudMetaDataTrack.onBackupImplError(module, METHOD_NAME_START_BACKUP,
          error.getInnerErrorCode(), error.getErrorMsg());
      backupAction.onError(error);
      return;
    }
    // The key is marked running while still under mLock; from here on, every exit must remove this
    // entry.
    mBackupRunningMap.put(Utils.getKey(cloudDataType, module, appId), true);
    mLock.unlock();
    CloudKitError result = CloudKitError.NO_ERROR;
    // The action receives the batch size before any other action call.
    backupAction.init(mBatchUploadCount);
    // A single-pass do-while, so any break jumps straight to the shared finish block below.
    do {
      // 0、检查入库数据源
      result = backupAction.checkInputDataSource();
      // The source check failure is handled inline and returns, with the same cleanup as the
      // finish block: a pending stop mark replaces the error and is consumed, and the running
      // entry is removed under mStopLock.
      if (result != CloudKitError.NO_ERROR) {
        CloudKitLogUtil.i(TAG, "checkInputDataSource failed, result = " + result);
        mStopLock.lock();
        CloudMetaDataStopParam stopParam = mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, appId));
        if (stopParam != null) {
          mBackupStoppedMap.remove(Utils.getKey(cloudDataType, module, appId));
          CloudKitLogUtil.i(TAG, LOG_TAG_BACKUP_STOPPED + result);
          result = stopParam.getCloudKitError();
          CloudKitLogUtil.i(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
        }
        mBackupRunningMap.remove(Utils.getKey(cloudDataType, module, appId));
        mStopLock.unlock();
        backupAction.onError(result);
        CloudMetaDataTrack.onBackupImplError(module, METHOD_NAME_START_BACKUP,
            result.getInnerErrorCode(), result.getErrorMsg());
        return;
      }
      // Called before the first batch and again after each saved batch, so the action can prepare
      // its next batch.
      backupAction.prepareNextBackup();
      // The checker is rerun before every batch. A failing check ends the loop with its error,
      // which the finish block reports.
      ICloudChecker cloudChecker = new CloudMetaDataChecker();
      ArrayList<CloudMetaDataRecord> batchList = new ArrayList<>();
      //1、check预置条件，构建/更新云空间同步表CloudMetaDataRecord入参，缓存满一批，上传
      while ((result = cloudChecker.check()) == CloudKitError.NO_ERROR) {
        // The same list object is passed on every pass. An empty list after a successful fill ends
        // the loop with NO_ERROR, which is the normal way backup completes.
        result = backupAction.obtainBatchUploadList(batchList);
        if (result != CloudKitError.NO_ERROR) {
          CloudKitLogUtil.i(TAG, "obtainBatchUploadList failed, result = " + result);
          break;
        }
        if (batchList.isEmpty()) {
          CloudKitLogUtil.i(TAG, "batchList is empty");
          break;
        }
        // First stop checkpoint, reached before any request is sent for this batch.
        CloudMetaDataStopParam stopParam = mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, appId));
        if (stopParam != null) {
          result = stopParam.getCloudKitError();
          CloudKitLogUtil.i(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
          CloudKitLogUtil.i(TAG, "backup stopped, before uploadBatchMetaDataSync");
          break;
        }
        CloudKitLogUtil.i(TAG,
            "performBatchUpload module = " + module + LOG_TAG_ZONE + appId + LOG_TAG_REQUEST_SOURCE
                + requestSource + LOG_TAG_DATA_TYPE + cloudDataType + LOG_TAG_RECORD_TYPE_VERSION
                + recordTypeVersion);
        // Read from the persisted store on each batch. Backup itself never changes it; only
        // recovery and the clear methods do.
        long sysVersion = getSysVersion(module, appId, cloudDataType);
        CloudKitLogUtil.i(TAG, "performBatchUpload, sysVersion = " + sysVersion);
        // 2、上传请求
        CloudBaseResponse<CloudBackupResponseData> response =
            CloudMetaDataRepository.getInstance()
                .uploadBatchMetaDataSync(module, appId, requestSource, cloudDataType, sysVersion,
                    recordTypeVersion, batchList);
        CloudBackupResponseData responseData = null;
        if (isResponseSuccess(response)) {
          responseData = response.data;
        } else {
          // A stop mark takes priority over the HTTP failure, because stopUpload cancels the
          // in-flight request and that cancellation surfaces here as a failed response.
          stopParam = mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, appId));
          if (stopParam != null) {
            result = stopParam.getCloudKitError();
            CloudKitLogUtil.i(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
            CloudKitLogUtil.i(TAG,
                "backup stopped, network cancelled, code = " + response.code
                    + ", errMsg = " + response.errmsg);
          } else {
            result = getError(TYPE.BACKUP, response);
          }
        }
        if (result != CloudKitError.NO_ERROR) {
          CloudKitLogUtil.i(TAG, "performBatchUpload failed, result = " + result);
          break;
        }
        // 3、保存数据
        result = backupAction.saveBatchResponseData(responseData);
        // A save failure stops the loop. The batch was already uploaded, but the action's error
        // result wins.
        if (result != CloudKitError.NO_ERROR) {
          CloudKitLogUtil.i(TAG, "saveBatchResponseData failed, result = " + result);
          break;
        }
        // Stop is checked only after the batch is saved, so a batch the server accepted is never
        // dropped locally.
        stopParam = mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, appId));
        if (stopParam != null) {
          result = stopParam.getCloudKitError();
          CloudKitLogUtil.i(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
          CloudKitLogUtil.i(TAG, "backup stopped, before next loop");
          break;
        }
        backupAction.prepareNextBackup();
      }
    } while (false);
    // 收尾
    if (result != CloudKitError.NO_ERROR) {
      // Example: stopBackup with stopReason 2 cancels the upload; the failed response picks up the
      // stop error, and this block removes the mark and reports ERROR_BACKUP_STOPPED_LIMIT.
      CloudKitLogUtil.i(TAG, "onError, result = " + result);
      mStopLock.lock();
      CloudMetaDataStopParam stopParam = mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, appId));
      if (stopParam != null) {
        mBackupStoppedMap.remove(Utils.getKey(cloudDataType, module, appId));
        CloudKitLogUtil.i(TAG, LOG_TAG_BACKUP_STOPPED + result);
        result = stopParam.getCloudKitError();
        CloudKitLogUtil.i(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
      }
      mBackupRunningMap.remove(Utils.getKey(cloudDataType, module, appId));
      mStopLock.unlock();
      backupAction.onError(result);
      CloudMetaDataTrack.onBackupImplError(module, METHOD_NAME_START_BACKUP,
          result.getInnerErrorCode(), result.getErrorMsg());
    } else {
      // A stop mark that arrived after the last checkpoint is discarded, and the run still reports
      // success. The running entry is removed before onSuccess, so callbacks may start a new job
      // for the key.
      CloudKitLogUtil.i(TAG, "onBackupSuccess");
      mStopLock.lock();
      if (mBackupStoppedMap.get(Utils.getKey(cloudDataType, module, appId)) != null) {
        mBackupStoppedMap.remove(Utils.getKey(cloudDataType, module, appId));
        CloudKitLogUtil.i(TAG, LOG_TAG_BACKUP_STOPPED + result);
      }
      mBackupRunningMap.remove(Utils.getKey(cloudDataType, module, appId));
      mStopLock.unlock();
      backupAction.onSuccess();
      backupAction.afterSuccess(METHOD_NAME_START_BACKUP);
    }
  }

  @Override
  @WorkerThread
  public void startRecovery(String module, String appId, String requestSource,
      CloudDataType cloudDataType, int recordTypeVersion,
      ICloudMetaDataRecoveryAction recoveryAction) {
    // Invalid input returns without any callback.
    if (!Utils.checkNotNull(module, appId, requestSource, cloudDataType, recoveryAction)) {
      CloudKitLogUtil.i(TAG, "invalid input params");
      return;
    }
    // Start time, used only for the cost figure in the result log lines.
    long costTime = System.currentTimeMillis();
    // Same exclusion as startBackup: a key that is backing up or recovering refuses a new
    // recovery.
    mLock.lock();
    if (mBackupRunningMap.get(Utils.getKey(cloudDataType, module, appId)) != null) {
      mLock.unlock();
      CloudKitLogUtil.i(TAG,
          "startRecovery, metadata backup is already running");
      CloudKitError error = CloudKitError.ERROR_BACKUP_IMPL_ALREADY_RUNNING;
      CloudMetaDataTrack.onRecoveryImplError(module, METHOD_NAME_START_RECOVERY,
          error.getInnerErrorCode(), error.getErrorMsg());
      recoveryAction.onError(error);
      return;
    }
    if (mRecoveryRunningMap.get(Utils.getKey(cloudDataType, module, appId)) != null) {
      mLock.unlock();
      CloudKitLogUtil.i(TAG,
          "startRecovery, metadata recovery is already running");
      CloudKitError error = CloudKitError.ERROR_RECOVERY_IMPL_ALREADY_RUNNING;
      CloudMetaDataTrack.onRecoveryImplError(module, METHOD_NAME_START_RECOVERY,
          error.getInnerErrorCode(), error.getErrorMsg());
      recoveryAction.onError(error);
      return;
    }
    mRecoveryRunningMap.put(Utils.getKey(cloudDataType, module, appId), true);
    mLock.unlock();
    // These stay at zero and false if the page carries no data, so onSuccess then reports no more
    // data with zero counts.
    long sysVersion = 0;
    long totalCount = 0;
    long remainCount = 0;
    boolean isHasMore = false;
    CloudKitError result = CloudKitError.NO_ERROR;
    recoveryAction.init();
    // 1、读取本地sys_version，必要时打开全量恢复标志位
    sysVersion = getSysVersion(module, appId, cloudDataType);
    // Reads the persisted sys version once per call. A value of 0 turns the full recovery tag on
    // before the tag is read below.
    setFullRecoveryIfNeeded(cloudDataType, module, appId, sysVersion);
    // Only one page is handled per call. The caller drives paging through isHasMore and then calls
    // completeRecovery.
    do {
      //2、 检查恢复预置条件
      ICloudChecker cloudChecker = new CloudMetaDataChecker();
      // A failing precondition goes to the error path, which also resets the in-memory sys version
      // to -1.
      result = cloudChecker.check();
      if (result != CloudKitError.NO_ERROR) {
        break;
      }
      // Stop checkpoint before the download request is sent.
      CloudMetaDataStopParam stopParam = mRecoveryStoppedMap.get(Utils.getKey(cloudDataType, module, appId));
      if (stopParam != null) {
        result = stopParam.getCloudKitError();
        CloudKitLogUtil.i(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
        CloudKitLogUtil.i(TAG, "recovery stopped, before downloadBatchMetaDataSync");
        break;
      }
      // 3、sys_version请求下载数据
      CloudKitLogUtil.i(TAG, "performBatchDownload module = " + module + LOG_TAG_ZONE + appId
          + LOG_TAG_REQUEST_SOURCE + requestSource + LOG_TAG_DATA_TYPE + cloudDataType
          + ", sysVersion = " + sysVersion + LOG_TAG_RECORD_TYPE_VERSION + recordTypeVersion);
      // Read after setFullRecoveryIfNeeded, so a sys version of 0 always requests full recovery.
      // The same value decides below whether the token is kept.
      boolean isFullRecovery = getFullRecoveryTag(cloudDataType, module, appId);
      CloudKitLogUtil.i(TAG, "isFullRecovery = " + isFullRecovery);
      CloudBaseResponse<CloudRecoveryResponseData> response =
          CloudMetaDataRepository
              .getInstance().downloadBatchMetaDataSync(module, appId, requestSource, cloudDataType,
                  sysVersion, isFullRecovery, recordTypeVersion);
      CloudRecoveryResponseData responseData = null;
      if (isResponseSuccess(response)) {
        responseData = response.data;
      } else {
        // A stop mark takes priority, because stopDownload cancels the request and the
        // cancellation arrives as a failed response.
        stopParam = mRecoveryStoppedMap.get(Utils.getKey(cloudDataType, module, appId));
        if (stopParam != null) {
          result = stopParam.getCloudKitError();
          CloudKitLogUtil.i(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
          CloudKitLogUtil.i(TAG,
              "recovery stopped, network cancelled, code = " + response.code +
                  ", errMsg = " + response.errmsg);
        } else {
          result = getError(TYPE.RECOVERY, response);
        }
      }
      if (result != CloudKitError.NO_ERROR) {
        CloudKitLogUtil.i(TAG, "performBatchDownload failed, result = " + result);
        break;
      }
      // 4、保存数据
      result = recoveryAction.saveBatchResponseData(responseData);
      // The action stores the page before any in-memory state is updated, so a save failure leaves
      // that state unchanged apart from the -1 reset in the error path.
      if (result != CloudKitError.NO_ERROR) {
        CloudKitLogUtil.i(TAG, "saveBatchResponseData failed, result = " + result);
        break;
      }
      // 5、构建/更新sys_version，返回是否还有下一页
      stopParam = mRecoveryStoppedMap.get(Utils.getKey(cloudDataType, module, appId));
      // A stop after save goes to the error path, which writes -1, so completeRecovery will not
      // persist this page's sys version even though its data was saved.
      if (stopParam != null) {
        result = stopParam.getCloudKitError();
        CloudKitLogUtil.i(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
        CloudKitLogUtil.i(TAG, "recovery stopped, before loop end");
        break;
      }
      // Results are held only in memory until completeRecovery. Each call overwrites the previous
      // page's values for this key.
      if (responseData != null) {
        isHasMore = hasMoreDownloadData(responseData);
        mHasMoreDataMap.put(Utils.getKey(cloudDataType, module, appId), isHasMore);
        mSysVersionMap.put(Utils.getKey(cloudDataType, module, appId),
            responseData.getSysVersion());
        // The token is recorded only during full recovery and only when non-empty; otherwise the
        // previous in-memory token stays.
        if (isFullRecovery && !TextUtils.isEmpty(responseData.getTransparent())) {
          mTransparentMap.put(Utils.getKey(cloudDataType, module, appId), responseData.getTransparent());
        }
        totalCount = responseData.getTotalCount();
        remainCount = responseData.getRemainderCount();
        CloudKitLogUtil.i(TAG, String
            .format("module = %s, zone = %s, hasMoreData = %b, mSysVersion = %s, " +
                    "totalCount = %s, remainCount = %s", module, appId, isHasMore,
                mSysVersionMap.get(Utils.getKey(cloudDataType, module, appId)), totalCount, remainCount));
      }
    } while (false);
    // Covers the whole call, including the waits for the lock, the checker, the network request
    // and the save.
    long costTimeMillis = System.currentTimeMillis() - costTime;
    // The running entry is removed here, unlike the success path, so no completeRecovery call is
    // needed to free the key after a failure.
    if (result != CloudKitError.NO_ERROR) {
      mStopLock.lock();
      CloudMetaDataStopParam stopParam = mRecoveryStoppedMap.get(Utils.getKey(cloudDataType, module, appId));
      if (stopParam != null) {
        mRecoveryStoppedMap.remove(Utils.getKey(cloudDataType, module, appId));
        CloudKitLogUtil.i(TAG, "recovery stopped reset status, result = " + result);
        result = stopParam.getCloudKitError();
        CloudKitLogUtil.i(TAG, LOG_TAG_AFTER_TRANSFER_STOP + result);
      }
      // The -1 and the blank token make a later completeRecovery skip persisting, even if the
      // caller passes success true.
      mSysVersionMap.put(Utils.getKey(cloudDataType, module, appId), DEFAULT_SYS_VERSION);
      mTransparentMap.put(Utils.getKey(cloudDataType, module, appId), "");
      mRecoveryRunningMap.remove(Utils.getKey(cloudDataType, module, appId));
      mStopLock.unlock();
      CloudKitLogUtil.i(TAG, "startRecovery onError, result = " + result
              + ", cost:" + costTimeMillis);
      recoveryAction.onError(result);
      CloudMetaDataTrack.onRecoveryImplError(module, METHOD_NAME_START_RECOVERY,
          result.getInnerErrorCode(), result.getErrorMsg());
    } else {
      // The running entry stays in place on success; completeRecovery must be called to release
      // it.
      CloudKitLogUtil.i(TAG, String
          .format("startRecovery onRecoverySuccess, cloudDataType = %s, " +
                  "module = %s, zone = %s, cost=%s", cloudDataType, module,
              appId, costTimeMillis));
      recoveryAction.onSuccess(isHasMore, totalCount, remainCount);
      // A missing sys version entry is passed as 0.
      recoveryAction.afterSuccess(METHOD_NAME_START_RECOVERY,
          mSysVersionMap.get(Utils.getKey(cloudDataType, module, appId)) != null ?
              mSysVersionMap.get(Utils.getKey(cloudDataType, module, appId)) : 0,
          isHasMore, totalCount, remainCount);
    }
  }

  @WorkerThread
  @Override
  public void stopAllBackup(int stopReason, int httpErrorCode) {
    // Gives each running key its own stop param and cancels its upload, holding mStopLock
    // throughout, so no job can finish and clean up between being seen and being marked. Jobs
    // started afterwards are not affected.
    mStopLock.lock();
    if (mBackupRunningMap.size() == 0) {
      CloudKitLogUtil.i(TAG, "stopAllBackup, No backup is running");
      mStopLock.unlock();
      return;
    }
    for (String key : mBackupRunningMap.keySet()) {
      mBackupStoppedMap.put(key, getStopParam(stopReason, httpErrorCode, true));
      CloudKitLogUtil.i(TAG, "stopAllBackup, key = " + key);
      // 立即停止上传请求
      CloudMetaDataRepository.getInstance().stopUpload(key, stopReason, httpErrorCode);
    }
    mStopLock.unlock();
  }

  @WorkerThread
  @Override
  public void stopAllRecovery(int stopReason, int httpErrorCode) {
    // Recovery counterpart of stopAllBackup: marks each running recovery key and cancels its
    // download, all under mStopLock.
    mStopLock.lock();
    if (mRecoveryRunningMap.size() == 0) {
      CloudKitLogUtil.i(TAG, "stopAllRecovery, No recovery is running");
      mStopLock.unlock();
      return;
    }
    for (String key : mRecoveryRunningMap.keySet()) {
      mRecoveryStoppedMap.put(key, getStopParam(stopReason, httpErrorCode, false));
      CloudKitLogUtil.i(TAG, "stopAllRecovery, key = " + key);
      // 立即停止下载请求
      CloudMetaDataRepository.getInstance().stopDownload(key, stopReason, httpErrorCode);
    }
    mStopLock.unlock();
  }

  @WorkerThread
  @Override
  public void stopAllBackupAndRecovery(int stopReason, int httpErrorCode) {
    // Each half takes mStopLock on its own, so a job may start or finish between the two calls.
    CloudKitLogUtil.i(TAG, "stopAllBackupAndRecovery");
    stopAllBackup(stopReason, httpErrorCode);
    stopAllRecovery(stopReason, httpErrorCode);
  }

  @WorkerThread
  @Override
  public void stopBackup(CloudDataType cloudDataType, String module, String appId,
      int stopReason, int httpErrorCode) {
    // Null or empty arguments return without logging.
    if (cloudDataType == null || TextUtils.isEmpty(module) || TextUtils.isEmpty(appId)) {
      return;
    }
    mStopLock.lock();
    // Marks the key only if its backup is running. The lock is released before stopUpload, so the
    // cancel runs outside mStopLock.
    if (mBackupRunningMap.get(Utils.getKey(cloudDataType, module, appId)) != null) {
      mBackupStoppedMap.put(Utils.getKey(cloudDataType, module, appId),
          getStopParam(stopReason, httpErrorCode, true));
      CloudKitLogUtil.i(TAG, "stopBackup, cloudDataType = " + cloudDataType.getType() + ", "
              + "module = " + module + ", zone = " + appId);
      mStopLock.unlock();
      // 立即停止上传请求
      CloudMetaDataRepository.getInstance()
          .stopUpload(Utils.getKey(cloudDataType, module, appId), stopReason, httpErrorCode);
    } else {
      CloudKitLogUtil.i(TAG, "No specified backup is running, cloudDataType = " + cloudDataType.getType()
              + ", module = " + module + ", zone = " + appId);
      mStopLock.unlock();
    }
  }

  @WorkerThread
  @Override
  public void stopRecovery(CloudDataType cloudDataType, String module, String appId,
      int stopReason, int httpErrorCode) {
    if (cloudDataType == null || TextUtils.isEmpty(module) || TextUtils.isEmpty(appId)) {
      return;
    }
    mStopLock.lock();
    // Recovery counterpart of stopBackup. A key with no running recovery gets no mark, so a later
    // startRecovery for it is not affected.
    if (mRecoveryRunningMap.get(Utils.getKey(cloudDataType, module, appId)) != null) {
      mRecoveryStoppedMap.put(Utils.getKey(cloudDataType, module, appId),
          getStopParam(stopReason, httpErrorCode, false));
      CloudKitLogUtil.i(TAG, "stopRecovery, cloudDataType = " + cloudDataType.getType() + ", "
              + "module = " + module + ", zone = " + appId);
      mStopLock.unlock();
      // 立即停止下载请求
      CloudMetaDataRepository.getInstance()
          .stopDownload(Utils.getKey(cloudDataType, module, appId), stopReason, httpErrorCode);
    } else {
      CloudKitLogUtil.i(TAG, "No specified recovery is running, cloudDataType = " + cloudDataType.getType()
              + ", module = " + module + ", zone = " + appId);
      mStopLock.unlock();
    }
  }

  @WorkerThread
  @Override
  public void stopBackupByDataType(CloudDataType cloudDataType, int stopReason, int httpErrorCode) {
    // 1 check invalid params
    if (cloudDataType == null) {
      return;
    }
    // 2 check backup is running
    mStopLock.lock();
    // With nothing running, it returns early without walking the keys.
    if (mBackupRunningMap.size() == 0) {
      CloudKitLogUtil.i(TAG,
          "stopBackupByDataType, No backup is running, cloudDataType = " + cloudDataType.getType());
      mStopLock.unlock();
      return;
    }
    // 3.1 put into stopped map
    boolean isDataTypeMatching = false;
    for (String key : mBackupRunningMap.keySet()) {
      // Matches running keys whose text begins with the data type string, so every module and zone
      // of that type is stopped.
      if (key.startsWith(cloudDataType.getType())) {
        isDataTypeMatching = true;
        mBackupStoppedMap.put(key, getStopParam(stopReason, httpErrorCode, true));
        CloudKitLogUtil.i(TAG, "stopBackupByDataType, cloudDataType = " + cloudDataType.getType());
        // 3.2 stop upload request
        CloudMetaDataRepository.getInstance().stopUpload(key, stopReason, httpErrorCode);
      }
    }
    // 4 check if dataType matching
    if (!isDataTypeMatching) {
      CloudKitLogUtil.i(TAG,
          "stopBackupByDataType, No specified backup is running, cloudDataType = " + cloudDataType.getType());
    }
    mStopLock.unlock();
  }

  @WorkerThread
  @Override
  public void stopRecoveryByDataType(CloudDataType cloudDataType, int stopReason,
      int httpErrorCode) {
    // 1 check invalid params
    if (cloudDataType == null) {
      return;
    }
    // 2 check recovery is running
    mStopLock.lock();
    // With nothing running, it returns early without walking the keys.
    if (mRecoveryRunningMap.size() == 0) {
      CloudKitLogUtil.i(TAG,
          "stopRecoveryByDataType, No recovery is running, cloudDataType = " + cloudDataType.getType());
      mStopLock.unlock();
      return;
    }
    // 3.1 put into stopped map
    boolean isDataTypeMatching = false;
    for (String key : mRecoveryRunningMap.keySet()) {
      // Matches running keys whose text begins with the data type string, so every module and zone
      // of that type is stopped.
      if (key.startsWith(cloudDataType.getType())) {
        isDataTypeMatching = true;
        mRecoveryStoppedMap
            .put(key, getStopParam(stopReason, httpErrorCode, false));
        CloudKitLogUtil.i(TAG, "stopRecoveryByDataType, cloudDataType = " + cloudDataType.getType());
        // 3.2 stop download request
        CloudMetaDataRepository.getInstance().stopDownload(key, stopReason, httpErrorCode);
      }
    }
    // 4 check if dataType matching
    if (!isDataTypeMatching) {
      CloudKitLogUtil.i(TAG,
          "stopRecoveryByDataType, No specified recovery is running, cloudDataType = " + cloudDataType.getType());
    }
    mStopLock.unlock();
  }

  @WorkerThread
  @Override
  public void stopRecoveryByModule(CloudDataType cloudDataType, String module,
      int stopReason, int httpErrorCode) {
    // 1 check invalid params
    if (cloudDataType == null || TextUtils.isEmpty(module)) {
      return;
    }
    // 2 check recovery is running
    mStopLock.lock();
    // With nothing running, it returns early without walking the keys.
    if (mRecoveryRunningMap.size() == 0) {
      CloudKitLogUtil.i(TAG, "stopRecoveryByModule, No recovery is running, cloudDataType = "
              + cloudDataType.getType() + ", module = " + module);
      mStopLock.unlock();
      return;
    }
    // 3.1 put into stopped map
    boolean isDataTypeMatching = false;
    for (String key : mRecoveryRunningMap.keySet()) {
      // Matches keys beginning with Utils.getKey(cloudDataType, module), so every zone of that
      // module under this data type is stopped.
      if (key.startsWith(Utils.getKey(cloudDataType, module))) {
        isDataTypeMatching = true;
        mRecoveryStoppedMap
            .put(key, getStopParam(stopReason, httpErrorCode, false));
        CloudKitLogUtil
                .i(TAG, "stopRecoveryByModule, cloudDataType = " + cloudDataType.getType() + ", module = " + module);
        // 3.2 stop download request
        CloudMetaDataRepository.getInstance().stopDownload(key, stopReason, httpErrorCode);
      }
    }
    // 4 check if dataType matching
    if (!isDataTypeMatching) {
      CloudKitLogUtil.i(TAG, "stopRecoveryByModule, No specified recovery is running, cloudDataType = "
              + cloudDataType.getType() + ", module = " + module);
    }
    mStopLock.unlock();
  }

  @WorkerThread
  @Override
  public void stopBackupByModule(CloudDataType cloudDataType, String module,
      int stopReason, int httpErrorCode) {

    // Null data type or empty module returns without logging.
    if (cloudDataType == null || TextUtils.isEmpty(module)) {
      return;
    }
    // 2 check backup is running
    mStopLock.lock();
    if (mBackupRunningMap.size() == 0) {
      CloudKitLogUtil.i(TAG, "stopBackupByModule, No backup is running, cloudDataType = "
              + cloudDataType.getType() + ", module = " + module);
      mStopLock.unlock();
      return;
    }
    // 3.1 put into stopped map
    boolean isDataTypeMatching = false;
    for (String key : mBackupRunningMap.keySet()) {
      // Matches keys beginning with Utils.getKey(cloudDataType, module), so every zone of that
      // module under this data type is stopped.
      if (key.startsWith(Utils.getKey(cloudDataType, module))) {
        isDataTypeMatching = true;
        mBackupStoppedMap.put(key, getStopParam(stopReason, httpErrorCode, true));
        CloudKitLogUtil.i(TAG,
                "stopBackupByModule, cloudDataType = " + cloudDataType.getType() + ", module = " + module);
        // 3.2 stop upload request
        CloudMetaDataRepository.getInstance().stopUpload(key, stopReason, httpErrorCode);
      }
    }
    // 4 check if dataType matching
    if (!isDataTypeMatching) {
      CloudKitLogUtil.i(TAG, "stopBackupByModule, No specified backup is running, cloudDataType = "
              + cloudDataType.getType() + ", module = " + module);
    }
    mStopLock.unlock();
  }

  /**
   * Fetches records by id. It separates three failures: a null response gives RSP_NULL, a non-200
   * code gives the mapped GET_META_DATA error, and null data gives RSP_DATA_NULL. Only success
   * carries the record list.
   */
  public CloudGetMetaDataResult getMetaDataList(String module, String appId, String requestSource,
      CloudDataType dataType, List<String> recordId) {
    CloudKitError error = CloudKitError.NO_ERROR;

    CloudKitLogUtil.i(TAG,
        String.format("getMetaDataLis module:%s, zone:%s, requestSource:%s, cloudDataType:%s, "
                + "recordIds:%s", module, appId, requestSource, dataType, recordId));

    CloudBaseResponse<CloudGetMetaDataRspData> cloudBaseResponse =
        CloudMetaDataRepository.getInstance()
            .getMetaDataList(module, appId, requestSource, dataType, recordId);
    if (null == cloudBaseResponse) {
      CloudKitLogUtil.e(TAG, "getMetaDataLis response is null");
      return new CloudGetMetaDataResult(CloudKitError.ERROR_GET_META_DATA_RSP_NULL);
    }
    if (!isResponseSuccess(cloudBaseResponse)) {
      CloudKitLogUtil.e(TAG, "getMetaDataLis rsp error code:" + cloudBaseResponse.code
          + ", errmsg:" + cloudBaseResponse.errmsg);
      error = getError(TYPE.GET_META_DATA, cloudBaseResponse);
      return new CloudGetMetaDataResult(error);
    }
    CloudGetMetaDataRspData rspData = cloudBaseResponse.data;
    if (null == rspData) {
      CloudKitLogUtil.e(TAG, "getMetaDataLis responseData is null");
      return new CloudGetMetaDataResult(CloudKitError.ERROR_GET_META_DATA_RSP_DATA_NULL);
    }
    return new CloudGetMetaDataResult(error, rspData.getRecords());
  }

  /**
   * Query form of getMetaDataList. It follows the same three failure checks, but uses the
   * QUERY_META_DATA error family.
   */
  public CloudGetMetaDataResult getMetaDataList(String module, CloudDataType dataType,
      CloudQueryMetaDataRequest cloudQueryMetaDataRequest) {
    CloudKitError error = CloudKitError.NO_ERROR;

    CloudKitLogUtil.i(TAG, String.format(
        "getMetaDataLis cloudQueryMetaDataRequest module:%s, cloudDataType:%s, "
            + "cloudQueryMetaDataRequest:%s", module, dataType, cloudQueryMetaDataRequest));

    CloudBaseResponse<CloudGetMetaDataRspData> cloudBaseResponse =
        CloudMetaDataRepository.getInstance()
            .getMetaDataList(module, dataType, cloudQueryMetaDataRequest);
    if (null == cloudBaseResponse) {
      CloudKitLogUtil.e(TAG, "getMetaDataLis cloudQueryMetaDataRequest response is null");
      return new CloudGetMetaDataResult(CloudKitError.ERROR_QUERY_META_DATA_RSP_NULL);
    }
    if (!isResponseSuccess(cloudBaseResponse)) {
      CloudKitLogUtil.e(TAG, "getMetaDataLis cloudQueryMetaDataRequest rsp error code:"
          + cloudBaseResponse.code + ", errmsg:" + cloudBaseResponse.errmsg);
      error = getError(TYPE.QUERY_META_DATA, cloudBaseResponse);
      return new CloudGetMetaDataResult(error);
    }
    CloudGetMetaDataRspData rspData = cloudBaseResponse.data;
    if (null == rspData) {
      CloudKitLogUtil.e(TAG, "getMetaDataLis cloudQueryMetaDataRequest responseData is null");
      return new CloudGetMetaDataResult(CloudKitError.ERROR_QUERY_META_DATA_RSP_DATA_NULL);
    }
    return new CloudGetMetaDataResult(error, rspData.getRecords());
  }

}
