/*
 * Records metadata backup, recovery and sys-version-clear progress and errors as tracking events.
 * Each event is built from an event name plus key/value fields and handed to
 * CloudTrackManager.getInstance(). Most methods build one event straight from their arguments. The
 * four per-record reporters instead pass their list through batchCall, which cuts it into chunks
 * of at most 500. Each chunk's fields are gathered in one pass into index-aligned lists,
 * serialized to JSON, and sent as one event per chunk; chunks reach the private builders through a
 * lambda or through MetaDataBatchCallback, which calls back into the public *Batch wrappers. The
 * class keeps no mutable state, and the two stop methods build a differently shaped, log-typed
 * event.
 */
package com.heytap.cloudkit.libsync.metadata.track;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.track.CloudTrackEvent;
import com.heytap.cloudkit.libcommon.track.CloudTrackManager;
import com.heytap.cloudkit.libcommon.track.CloudTrackType;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.oplus.aiunit.vision.VisionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public class CloudMetaDataTrack {
  /** 事件类型 */
  private static final String EVENT_TYPE = "development";

  private static final String BIND_SERVICE_FAILED = "bind_service_failed";

  private static final String START_BACKUP = "start_backup";

  private static final String START_BACKUP_BATCH = "start_backup_batch";

  private static final String START_BACKUP_SUCCESS_DATA = "start_backup_success_data";

  private static final String START_BACKUP_SUCCESS_DATA_BATCH = "start_backup_success_data_batch";

  private static final String START_BACKUP_ERROR_DATA = "start_backup_error_data";

  private static final String START_BACKUP_ERROR_DATA_BATCH = "start_backup_error_data_batch";

  private static final String COMPLETE_RECOVERY = "complete_recovery";

  private static final String START_RECOVERY = "start_recovery";

  private static final String START_RECOVERY_RESPONSE_DATA = "start_recovery_response_data";

  private static final String START_RECOVERY_RESPONSE_DATA_BATCH =
      "start_recovery_response_data_batch";

  private static final String CLEAR_SYS_VERSION = "clear_sys_version";

  private static final String START_BACKUP_STUB_SERVICE = "start_backup_stub_service";

  private static final String START_BACKUP_CALLBACK_SERVICE = "start_backup_callback_service";

  private static final String START_BACKUP_IMPL = "start_backup_impl";

  private static final String ERROR_BACKUP_IMPL = "error_backup_impl";

  private static final String ERROR_BACKUP_CALLBACK_SERVICE = "error_backup_callback_service";

  private static final String START_RECOVERY_STUB_SERVICE = "start_recovery_stub_service";

  private static final String START_RECOVERY_CALLBACK_SERVICE = "start_recovery_callback_service";

  private static final String START_RECOVERY_IMPL = "start_recovery_impl";

  private static final String COMPLETE_RECOVERY_STUB_SERVICE = "complete_recovery_stub_service";

  private static final String COMPLETE_RECOVERY_IMPL = "complete_recovery_impl";

  /**
   * Used by the one-argument onBindServiceFailed, so a failure reported without a module is
   * counted apart from bind_service_failed.
   */
  private static final String BIND_SERVICE_FAILED_WITHOUT_MODULE =
      "bind_service_failed_without_module";

  /**
   * Sent as the value of the event key, not as an event name, by both stop methods; only the
   * opCode tells a backup stop from a recovery stop.
   */
  private static final String METADATA_STOP_EVENT = "metaStop";

  private static final String ERROR_BACKUP = "error_backup";

  private static final String ERROR_RECOVERY = "error_recovery";

  private static final String ERROR_RECOVERY_IMPL = "error_recovery_impl";

  private static final String ERROR_RECOVERY_CALLBACK_SERVICE =
      "error_recovery_callback_service";

  private static final String CLEAR_SYS_VERSION_IMPL = "clear_sys_version_impl";

  private static final String CLEAR_SYS_VERSION_STUB_SERVICE = "clear_sys_version_stub_service";

  /**
   * This key and the four after it, up to opCode, are used only by stopBackup and stopRecovery.
   */
  private static final String KEY_EVENT = "event";

  private static final String KEY_CONTAINER = "container";

  private static final String KEY_ZONE = "zone";

  private static final String KEY_ERR_TYPE = "errType";

  private static final String KEY_BIZ_ERR_TYPE = "bizErrType";

  private static final String KEY_OPCODE = "opCode";

  /** 公共 */

  // 模块
  private static final String KEY_MODULE = "module";
  // 方法
  private static final String KEY_METHOD_NAME = "method_name";
  // 是否成功
  private static final String KEY_IS_SUCCESS = "is_success";
  // 状态码
  private static final String KEY_INNER_ERROR_CODE = "inner_error_code";
  // 描述 描述错误信息
  private static final String KEY_INNER_ERROR_MSG = "inner_error_msg";
  // 批次id
  private static final String KEY_BATCH_ID = "batch_id";
  // 云空间数据类型
  private static final String KEY_CLOUD_DATA_TYPE = "cloud_data_type";

  private static final String KEY_SYS_DATA_TYPE = "sys_data_type";

  /**
   * Holds a JSON array of per-record versions in batch events, but a single long in
   * startRecoveryMetaDataImpl and completeRecoveryMetaDataImpl.
   */
  private static final String KEY_SYS_VERSION = "sys_version";

  private static final String KEY_SYS_RECORD_ID = "sys_record_id";

  private static final String KEY_SYS_STATUS = "sys_status";

  private static final String KEY_OPERATOR_TYPE = "operator_type";

  private static final String KEY_FILE_URI = "file_uri";

  private static final String KEY_BACKUP_REQUEST_SOURCE = "backup_request_source";

  /**
   * Set to the size of the chunk being reported, not of the whole response list.
   */
  private static final String KEY_BACKUP_RESPONSE_SUCCESS_COUNT =
      "backup_response_success_count";

  private static final String KEY_BACKUP_RESPONSE_ERROR_COUNT = "backup_response_error_count";

  private static final String KEY_BACKUP_REQUEST_METADATA_COUNT =
      "backup_request_metadata_count";

  /**
   * JSON array of each error record's sub-server error code, index-aligned with sys_record_id in
   * the same event.
   */
  private static final String KEY_BACKUP_SINGLE_SERVER_ERROR_CODE =
      "backup_single_server_error_code";

  // 恢复时的请求来源
  private static final String KEY_RECOVERY_REQUEST_SOURCE = "recovery_request_source";

  // 是否还有更多数据
  private static final String KEY_HAS_MORE_DATA = "has_more_data";

  private static final String KEY_TOTAL_COUNT = "total_count";

  private static final String KEY_REMAIN_COUNT = "remain_count";

  private static final String KEY_RECOVERY_RESPONSE_METADATA_COUNT =
      "recovery_response_metadata_count";

  /**
   * Written under opCode by stopBackup, while stopRecovery writes the value below, so both stop
   * events can share one event value.
   */
  private static final int OP_CODE_STOP_BACKUP = 5110;

  private static final int OP_CODE_STOP_RECOVERY = 5120;

  private CloudMetaDataTrack() {}

  /**
   * Largest chunk batchCall hands to a callback; a list of this size or smaller is passed on
   * whole.
   */
  private static final int BATCH_METADATA_COUNT = 500;

  // 按批次回调，每批最多 BATCH_METADATA_COUNT 条；不分批时批次号为 -1
  private static <T> void batchCall(List<T> list, Callback<T> block) {
    // A null or empty list emits nothing, so no zero-count event is ever built.
    if (list == null || list.isEmpty()) {
      return;
    }
    if (block == null) {
      return;
    }
    // Exactly 500 records still go out as one unsplit call with index -1; from 501 records on the
    // loop below splits them.
    if (list.size() <= BATCH_METADATA_COUNT) {
      block.call(list, -1);
    } else {
      // count is the 0-based chunk index; start and end are the half-open subList bounds.
      int count = 0;
      int start = 0;
      int end = BATCH_METADATA_COUNT;
      // For 1200 records the calls are [0,500) index 0, [500,1000) index 1, [1000,1200) index 2;
      // end is then clamped to 1200, start equals end and the loop stops. Because of that clamp
      // and the size check above, end never exceeds the list size.
      while (start < end && end <= list.size()) {
        // subList gives a view onto the caller's list, not a copy, so the list must not be
        // structurally changed while the callback runs.
        block.call(list.subList(start, end), count);
        start = end;
        // Clamping to the size makes the last chunk shorter instead of skipping the remainder;
        // 1001 records end with a one-element chunk at index 2.
        end = Math.min(end + BATCH_METADATA_COUNT, list.size());
        count++;
      }
    }
  }

  /**
   * Module goes in as the first key through VisionUtils.buildTrackEvent; method name, inner code
   * and message are appended before build.
   */
  public static void onBackupError(
      String module, String methodName, int innerErrorCode, String innerErrorMsg) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(EVENT_TYPE, ERROR_BACKUP, true, KEY_MODULE, module)
            .add(KEY_METHOD_NAME, methodName)
            .add(KEY_INNER_ERROR_CODE, innerErrorCode)
            .add(KEY_INNER_ERROR_MSG, innerErrorMsg)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Same fields as onBackupError; only the event name error_backup_impl tells the two apart.
   */
  public static void onBackupImplError(
      String module, String methodName, int innerErrorCode, String innerErrorMsg) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(EVENT_TYPE, ERROR_BACKUP_IMPL, true, KEY_MODULE, module)
            .add(KEY_METHOD_NAME, methodName)
            .add(KEY_INNER_ERROR_CODE, innerErrorCode)
            .add(KEY_INNER_ERROR_MSG, innerErrorMsg)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Overloaded with a one-argument version that reports under a different event name.
   */
  public static void onBindServiceFailed(String module, String methodName) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(EVENT_TYPE, BIND_SERVICE_FAILED, true, KEY_MODULE, module)
            .add(KEY_METHOD_NAME, methodName)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Carries no module, so method_name is the first key instead.
   */
  public static void onBackupCallbackServiceError(
      String methodName, int innerErrorCode, String innerErrorMsg) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(
                EVENT_TYPE, ERROR_BACKUP_CALLBACK_SERVICE, true, KEY_METHOD_NAME, methodName)
            .add(KEY_INNER_ERROR_CODE, innerErrorCode)
            .add(KEY_INNER_ERROR_MSG, innerErrorMsg)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Same field layout as onBackupError under the error_recovery name.
   */
  public static void onRecoveryError(
      String module, String methodName, int innerErrorCode, String innerErrorMsg) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(EVENT_TYPE, ERROR_RECOVERY, true, KEY_MODULE, module)
            .add(KEY_METHOD_NAME, methodName)
            .add(KEY_INNER_ERROR_CODE, innerErrorCode)
            .add(KEY_INNER_ERROR_MSG, innerErrorMsg)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Same fields as onRecoveryError; the event name error_recovery_impl is the only difference.
   */
  public static void onRecoveryImplError(
      String module, String methodName, int innerErrorCode, String innerErrorMsg) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(EVENT_TYPE, ERROR_RECOVERY_IMPL, true, KEY_MODULE, module)
            .add(KEY_METHOD_NAME, methodName)
            .add(KEY_INNER_ERROR_CODE, innerErrorCode)
            .add(KEY_INNER_ERROR_MSG, innerErrorMsg)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Like the backup callback-service error, it has no module field.
   */
  public static void onRecoveryCallbackServiceError(
      String methodName, int innerErrorCode, String innerErrorMsg) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(
                EVENT_TYPE, ERROR_RECOVERY_CALLBACK_SERVICE, true, KEY_METHOD_NAME, methodName)
            .add(KEY_INNER_ERROR_CODE, innerErrorCode)
            .add(KEY_INNER_ERROR_MSG, innerErrorMsg)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Emits one start_backup_batch event per chunk, with the lambda forwarding batchCall's index as
   * batch_id. For 1200 records that means three events with counts 500, 500 and 200 and batch ids
   * 0, 1 and 2; 300 records give one event with batch id -1.
   */
  public static void startBackupMetaData(
      String module,
      String methodName,
      String backupRequestSource,
      String cloudDataType,
      List<CloudMetaDataRecord> requestMetaData,
      String fileUri) {
    batchCall(
        requestMetaData,
        (data, index) ->
            doStartBackupMetaData(
                module, methodName, backupRequestSource, cloudDataType, data, fileUri, index));
  }

  /**
   * One pass fills four lists, so entry i of each JSON array describes the same record; the
   * event's metadata count is the chunk size.
   */
  private static void doStartBackupMetaData(
      String module,
      String methodName,
      String backupRequestSource,
      String cloudDataType,
      List<CloudMetaDataRecord> requestMetaData,
      String fileUri,
      int batchId) {
    if (requestMetaData != null && !requestMetaData.isEmpty()) {
      List<String> sysRecordId = new ArrayList<>();
      List<Integer> sysDataType = new ArrayList<>();
      List<Long> sysVersion = new ArrayList<>();
      List<String> operatorType = new ArrayList<>();
      for (CloudMetaDataRecord value : requestMetaData) {
        sysRecordId.add(value.getSysRecordId());
        sysDataType.add(value.getSysDataType());
        sysVersion.add(value.getSysVersion());
        operatorType.add((value.getOperatorType()));
      }
      // Each list is serialized by Gson into a JSON array string, so one event field holds every
      // value of the chunk.
      Gson gson = new Gson();
      CloudTrackEvent event =
          VisionUtils.buildTrackEvent(EVENT_TYPE, START_BACKUP_BATCH, true, KEY_MODULE, module)
              .add(KEY_METHOD_NAME, methodName)
              .add(KEY_BACKUP_REQUEST_SOURCE, backupRequestSource)
              .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
              .add(KEY_FILE_URI, fileUri)
              .add(KEY_BACKUP_REQUEST_METADATA_COUNT, requestMetaData.size())
              .add(KEY_BATCH_ID, batchId)
              .add(KEY_SYS_RECORD_ID, gson.toJson(sysRecordId))
              .add(KEY_SYS_DATA_TYPE, gson.toJson(sysDataType))
              .add(KEY_SYS_VERSION, gson.toJson(sysVersion))
              .add(KEY_OPERATOR_TYPE, gson.toJson(operatorType))
              .build();
      CloudTrackManager.getInstance().add(event);
    }
  }

  /**
   * Public entry that MetaDataBatchCallback uses to reach the private success-data builder for one
   * chunk. The data list moves ahead of fileUri when forwarded.
   */
  public static void backupSuccessDataBatch(
      String methodName,
      String fileUri,
      String cloudDataType,
      List<CloudBackupResponseRecord> data,
      int batchId) {
    doStartBackupMetaDataSuccessData(methodName, data, fileUri, cloudDataType, batchId);
  }

  /**
   * Passes kind 0, so each chunk comes back through backupSuccessDataBatch with batchCall's index
   * as batch_id.
   */
  public static void startBackupMetaDataSuccessData(
      String methodName,
      List<CloudBackupResponseRecord> backupResponseRecord,
      String fileUri,
      String cloudDataType) {
    batchCall(
        backupResponseRecord,
        new MetaDataBatchCallback(methodName, fileUri, cloudDataType, 0));
  }

  /**
   * Unlike the request event it has no module or sys_data_type. It records ids, versions and
   * operator types index-aligned per record.
   */
  private static void doStartBackupMetaDataSuccessData(
      String methodName,
      List<CloudBackupResponseRecord> backupResponseRecord,
      String fileUri,
      String cloudDataType,
      int batchId) {
    if (backupResponseRecord != null && !backupResponseRecord.isEmpty()) {
      List<String> sysRecordId = new ArrayList<>();
      List<Long> sysVersion = new ArrayList<>();
      List<String> operatorType = new ArrayList<>();
      for (CloudBackupResponseRecord value : backupResponseRecord) {
        sysRecordId.add(value.getSysRecordId());
        sysVersion.add(value.getSysVersion());
        operatorType.add((value.getOperatorType()));
      }
      Gson gson = new Gson();
      CloudTrackEvent event =
          VisionUtils.buildTrackEvent(
                  EVENT_TYPE, START_BACKUP_SUCCESS_DATA_BATCH, true, KEY_METHOD_NAME, methodName)
              .add(KEY_FILE_URI, fileUri)
              .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
              .add(KEY_BACKUP_RESPONSE_SUCCESS_COUNT, backupResponseRecord.size())
              .add(KEY_BATCH_ID, batchId)
              .add(KEY_SYS_RECORD_ID, gson.toJson(sysRecordId))
              .add(KEY_SYS_VERSION, gson.toJson(sysVersion))
              .add(KEY_OPERATOR_TYPE, gson.toJson(operatorType))
              .build();
      CloudTrackManager.getInstance().add(event);
    }
  }

  /**
   * Public entry that the kind-1 callback uses to reach the private error-data builder for one
   * chunk.
   */
  public static void backupErrorDataBatch(
      String methodName,
      String fileUri,
      String cloudDataType,
      List<CloudBackupResponseError> data,
      int batchId) {
    doStartBackupMetaDataErrorData(methodName, data, fileUri, cloudDataType, batchId);
  }

  /**
   * Passes kind 1, so each chunk returns through backupErrorDataBatch.
   */
  public static void startBackupMetaDataErrorData(
      String methodName,
      List<CloudBackupResponseError> backupResponseError,
      String fileUri,
      String cloudDataType) {

    batchCall(
        backupResponseError,
        new MetaDataBatchCallback(methodName, fileUri, cloudDataType, 1));
  }

  private static void doStartBackupMetaDataErrorData(
      String methodName,
      List<CloudBackupResponseError> backupResponseError,
      String fileUri,
      String cloudDataType,
      int batchId) {
    if (backupResponseError != null && !backupResponseError.isEmpty()) {
      List<String> sysRecordId = new ArrayList<>();
      List<Integer> singleServerErrorCode = new ArrayList<>();
      for (CloudBackupResponseError value : backupResponseError) {
        sysRecordId.add(value.getSysRecordId());
        // The cloud kit error is read without a check. A record whose getCloudKitError() returns
        // null throws NullPointerException here, which skips this chunk's event and, through
        // batchCall, any later chunks.
        singleServerErrorCode.add(value.getCloudKitError().getSubServerErrorCode());
      }
      Gson gson = new Gson();
      CloudTrackEvent event =
          VisionUtils.buildTrackEvent(
                  EVENT_TYPE, START_BACKUP_ERROR_DATA_BATCH, true, KEY_METHOD_NAME, methodName)
              .add(KEY_FILE_URI, fileUri)
              .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
              .add(KEY_BACKUP_RESPONSE_ERROR_COUNT, backupResponseError.size())
              .add(KEY_BATCH_ID, batchId)
              .add(KEY_SYS_RECORD_ID, gson.toJson(sysRecordId))
              .add(KEY_BACKUP_SINGLE_SERVER_ERROR_CODE, gson.toJson(singleServerErrorCode))
              .build();
      CloudTrackManager.getInstance().add(event);
    }
  }

  /**
   * Single event with no record data; the success flag is sent as given.
   */
  public static void completeRecoveryMetaData(
      String methodName, boolean isSuccess, String cloudDataType) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(
                EVENT_TYPE, COMPLETE_RECOVERY, true, KEY_METHOD_NAME, methodName)
            .add(KEY_IS_SUCCESS, isSuccess)
            .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Marks the start of a recovery with its module and request source; per-record response data is
   * reported separately.
   */
  public static void startRecoveryMetaData(
      String module, String methodName, String recoveryRequestSource, String cloudDataType) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(EVENT_TYPE, START_RECOVERY, true, KEY_MODULE, module)
            .add(KEY_METHOD_NAME, methodName)
            .add(KEY_RECOVERY_REQUEST_SOURCE, recoveryRequestSource)
            .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Takes cloudDataType before fileUri, the reverse of the two backup wrappers, and forwards the
   * list ahead of fileUri to the builder.
   */
  public static void recoveryResponseDataBatch(
      String methodName,
      String cloudDataType,
      String fileUri,
      List<CloudMetaDataRecord> backupResponseRecord,
      int batchId) {
    doStartRecoveryMetaDataResponseData(
        methodName, cloudDataType, backupResponseRecord, fileUri, batchId);
  }

  public static void startRecoveryMetaDataResponseData(
      String methodName,
      String cloudDataType,
      List<CloudMetaDataRecord> backupResponseRecord,
      String fileUri) {
    // The callback receives cloudDataType in its fileUri slot and fileUri in its cloudDataType
    // slot. Its default branch passes those slots to recoveryResponseDataBatch in
    // cloudDataType-then-fileUri order, so each value arrives under its own name. Reordering in
    // only one of the two places would swap file_uri and cloud_data_type in the event.
    batchCall(
        backupResponseRecord,
        new MetaDataBatchCallback(methodName, cloudDataType, fileUri, 2));
  }

  /**
   * Reports sys_status where the backup events report operator_type; all four arrays stay
   * index-aligned per record.
   */
  private static void doStartRecoveryMetaDataResponseData(
      String methodName,
      String cloudDataType,
      List<CloudMetaDataRecord> backupResponseRecord,
      String fileUri,
      int batchId) {
    if (backupResponseRecord != null && !backupResponseRecord.isEmpty()) {
      List<String> sysRecordId = new ArrayList<>();
      List<Integer> sysDataType = new ArrayList<>();
      List<Long> sysVersion = new ArrayList<>();
      List<Integer> sysStatus = new ArrayList<>();
      for (CloudMetaDataRecord value : backupResponseRecord) {
        sysRecordId.add(value.getSysRecordId());
        sysDataType.add(value.getSysDataType());
        sysVersion.add(value.getSysVersion());
        sysStatus.add(value.getSysStatus());
      }
      Gson gson = new Gson();
      CloudTrackEvent event =
          VisionUtils.buildTrackEvent(
                  EVENT_TYPE, START_RECOVERY_RESPONSE_DATA_BATCH, true, KEY_METHOD_NAME, methodName)
              .add(KEY_FILE_URI, fileUri)
              .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
              .add(KEY_RECOVERY_RESPONSE_METADATA_COUNT, backupResponseRecord.size())
              .add(KEY_BATCH_ID, batchId)
              .add(KEY_SYS_RECORD_ID, gson.toJson(sysRecordId))
              .add(KEY_SYS_DATA_TYPE, gson.toJson(sysDataType))
              .add(KEY_SYS_VERSION, gson.toJson(sysVersion))
              .add(KEY_SYS_STATUS, gson.toJson(sysStatus))
              .build();
      CloudTrackManager.getInstance().add(event);
    }
  }

  /** 清除元数据上报 */
  public static void clearSysVersion(String methodName, String cloudDataType) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(
                EVENT_TYPE, CLEAR_SYS_VERSION, true, KEY_METHOD_NAME, methodName)
            .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Same fields as clearSysVersion, sent under the clear_sys_version_impl name.
   */
  public static void clearSysVersionImpl(String methodName, String cloudDataType) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(
                EVENT_TYPE, CLEAR_SYS_VERSION_IMPL, true, KEY_METHOD_NAME, methodName)
            .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Same fields again, under clear_sys_version_stub_service.
   */
  public static void clearSysVersionStubService(String methodName, String cloudDataType) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(
                EVENT_TYPE, CLEAR_SYS_VERSION_STUB_SERVICE, true, KEY_METHOD_NAME, methodName)
            .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Unlike startBackupMetaData it sends one event with no record fields, counts or batch id.
   */
  public static void startBackupMetaDataStubService(
      String module,
      String methodName,
      String backupRequestSource,
      String cloudDataType,
      String fileUri) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(EVENT_TYPE, START_BACKUP_STUB_SERVICE, true, KEY_MODULE, module)
            .add(KEY_METHOD_NAME, methodName)
            .add(KEY_BACKUP_REQUEST_SOURCE, backupRequestSource)
            .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
            .add(KEY_FILE_URI, fileUri)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Carries no module or request source, only file URI and data type.
   */
  public static void startBackupMetaDataCallbackService(
      String methodName, String fileUri, String cloudDataType) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(
                EVENT_TYPE, START_BACKUP_CALLBACK_SERVICE, true, KEY_METHOD_NAME, methodName)
            .add(KEY_FILE_URI, fileUri)
            .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Same fields as the stub-service variant, under start_backup_impl.
   */
  public static void startBackupMetaDataImpl(
      String module,
      String methodName,
      String backupRequestSource,
      String cloudDataType,
      String fileUri) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(EVENT_TYPE, START_BACKUP_IMPL, true, KEY_MODULE, module)
            .add(KEY_METHOD_NAME, methodName)
            .add(KEY_BACKUP_REQUEST_SOURCE, backupRequestSource)
            .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
            .add(KEY_FILE_URI, fileUri)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Builds through CloudTrackEvent.Builder directly with the same event type and flag, and has
   * method_name as its only field.
   */
  public static void onBindServiceFailed(String methodName) {
    CloudTrackEvent event =
        new CloudTrackEvent.Builder(
                EVENT_TYPE, BIND_SERVICE_FAILED_WITHOUT_MODULE, true)
            .add(KEY_METHOD_NAME, methodName)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Same fields as startRecoveryMetaData, under the stub-service event name.
   */
  public static void startRecoveryMetaDataStubService(
      String module, String methodName, String recoveryRequestSource, String cloudDataType) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(
                EVENT_TYPE, START_RECOVERY_STUB_SERVICE, true, KEY_MODULE, module)
            .add(KEY_METHOD_NAME, methodName)
            .add(KEY_RECOVERY_REQUEST_SOURCE, recoveryRequestSource)
            .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * The progress values are copied as given; nothing here checks that remainCount is at most
   * totalCount.
   */
  public static void startRecoveryMetaDataCallbackService(
      String methodName,
      String fileUri,
      String cloudDataType,
      boolean hasMoreData,
      long totalCount,
      long remainCount) {

    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(
                EVENT_TYPE, START_RECOVERY_CALLBACK_SERVICE, true, KEY_METHOD_NAME, methodName)
            .add(KEY_FILE_URI, fileUri)
            .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
            .add(KEY_HAS_MORE_DATA, hasMoreData)
            .add(KEY_TOTAL_COUNT, totalCount)
            .add(KEY_REMAIN_COUNT, remainCount)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Adds module, request source and a single sysVersion to the callback-service progress fields.
   */
  public static void startRecoveryMetaDataImpl(
      String module,
      String methodName,
      String recoveryRequestSource,
      String cloudDataType,
      String fileUri,
      long sysVersion,
      boolean hasMoreData,
      long totalCount,
      long remainCount) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(EVENT_TYPE, START_RECOVERY_IMPL, true, KEY_MODULE, module)
            .add(KEY_METHOD_NAME, methodName)
            .add(KEY_RECOVERY_REQUEST_SOURCE, recoveryRequestSource)
            .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
            .add(KEY_FILE_URI, fileUri)
            .add(KEY_SYS_VERSION, sysVersion)
            .add(KEY_HAS_MORE_DATA, hasMoreData)
            .add(KEY_TOTAL_COUNT, totalCount)
            .add(KEY_REMAIN_COUNT, remainCount)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Same fields as completeRecoveryMetaData, under the stub-service event name.
   */
  public static void completeRecoveryMetaDataStubService(
      String methodName, boolean isSuccess, String cloudDataType) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(
                EVENT_TYPE, COMPLETE_RECOVERY_STUB_SERVICE, true, KEY_METHOD_NAME, methodName)
            .add(KEY_IS_SUCCESS, isSuccess)
            .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Adds the single sysVersion to the completion fields.
   */
  public static void completeRecoveryMetaDataImpl(
      String methodName, boolean isSuccess, String cloudDataType, long sysVersion) {
    CloudTrackEvent event =
        VisionUtils.buildTrackEvent(
                EVENT_TYPE, COMPLETE_RECOVERY_IMPL, true, KEY_METHOD_NAME, methodName)
            .add(KEY_IS_SUCCESS, isSuccess)
            .add(KEY_CLOUD_DATA_TYPE, cloudDataType)
            .add(KEY_SYS_VERSION, sysVersion)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Uses the no-argument builder with a LOG track type, so it has no event type or name. It sends
   * event=metaStop with this class's backup-stop opCode, plus container, zone and both error
   * types.
   */
  public static void stopBackup(String container, String zone, int errType, int bizErrType) {
    CloudTrackEvent event =
        new CloudTrackEvent.Builder()
            .setTrackType(CloudTrackType.LOG)
            .add(KEY_EVENT, METADATA_STOP_EVENT)
            .add(KEY_CONTAINER, container)
            .add(KEY_OPCODE, OP_CODE_STOP_BACKUP)
            .add(KEY_ZONE, zone)
            .add(KEY_ERR_TYPE, errType)
            .add(KEY_BIZ_ERR_TYPE, bizErrType)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Identical to stopBackup except for the recovery opCode.
   */
  public static void stopRecovery(String container, String zone, int errType, int bizErrType) {
    CloudTrackEvent event =
        new CloudTrackEvent.Builder()
            .setTrackType(CloudTrackType.LOG)
            .add(KEY_EVENT, METADATA_STOP_EVENT)
            .add(KEY_CONTAINER, container)
            .add(KEY_OPCODE, OP_CODE_STOP_RECOVERY)
            .add(KEY_ZONE, zone)
            .add(KEY_ERR_TYPE, errType)
            .add(KEY_BIZ_ERR_TYPE, bizErrType)
            .build();
    CloudTrackManager.getInstance().add(event);
  }

  /**
   * Each chunk has at most BATCH_METADATA_COUNT items; index is -1 when the whole list fit in one
   * chunk, otherwise 0, 1, 2 in order.
   */
  public interface Callback<V> {
    void call(List<V> chunk, int index);
  }
}
