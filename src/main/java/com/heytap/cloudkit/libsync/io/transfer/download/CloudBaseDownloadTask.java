/*
 * Runs a single file download as a fixed sequence: check abort and stop, store the file row,
 * resolve a slice rule id, check local free space, then hand off to the subclass's real download
 * task. Subclasses supply preGetDownloadInfo and getRealDownloadTask, and a false result from
 * preGetDownloadInfo ends run at that point. Stop requests go through the shared TransferContext.
 * checkStop is polled at the start of run, again before the space check, and from the wrapping
 * listener's onFinish, where it turns a pending stop into a stop error for the file.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOBaseTask;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

public abstract class CloudBaseDownloadTask extends CloudIOBaseTask {

  private static final String TAG = "CloudBaseDownloadTask";

  public CloudBaseDownloadTask(Context context, CloudIOFile file,
      CloudDataType dataType, CloudIOTransferListener listener) {
    super(new TransferContext(context), file, dataType, listener);
  }

  /**
   * Maps a stop to an error and also records it on the file: stopType 2 selects
   * STOP_DOWNLOAD_LIMIT, and any other value selects STOP_DOWNLOAD_MANUAL. limitErrorCode is kept
   * as the sub error code, so stop(2, 5) yields STOP_DOWNLOAD_LIMIT with sub code 5.
   */
  public static CloudKitError getDownloadStopError(CloudIOFile file, int stopType, int limitErrorCode) {
    CloudKitError stopError;
    if (stopType == 2) {
      stopError = CloudKitError.STOP_DOWNLOAD_LIMIT;
    } else {
      stopError = CloudKitError.STOP_DOWNLOAD_MANUAL;
    }
    file.setErrorCode(stopError.getInnerErrorCode());
    file.setErrorMsg(stopError.getErrorMsg());
    file.setSubErrorCode(limitErrorCode);
    return CloudKitError.createStopError(stopError, limitErrorCode);
  }

  private void insertOrUpdateTask(CloudIOFile file, CloudDataType dataType) {
    // Passes the stored row that the DAO finds for this file into the inherited three-argument
    // overload.
    insertOrUpdateTask(file, CloudDataBase.getInstance(dataType).getCloudIOFileDao().queryExistCloudIOFile(file), dataType);
  }

  private void runRealDownloadTask() {
    getRealDownloadTask().run();
  }

  @Override
  public void abort(CloudIOFile file, CloudKitError error) {
    // When needAbort returns false, this call does nothing.
    if (needAbort(error)) {
      CloudKitLogUtil.d(CloudBaseDownloadTask.TAG, LogTextBuilderUtils.newLogBuilder("download abort ").append(getLogMsg()).toString());
      setAbort(error);
    }
  }

  /**
   * Returns true after reporting the stop as the file's finish, so callers return at once rather
   * than reporting a second result. The from text only tags the log line.
   */
  public boolean checkStop(String from) {
    if (transferContext.isStop()) {
      CloudKitLogUtil.i(CloudBaseDownloadTask.TAG, LogTextBuilderUtils.newLogBuilder("download checkStop stop success call finish stopType:").append(transferContext.getStopType()).append(", limitErrorCode").append(transferContext.getLimitErrorCode()).append(", from:").append(from).append(getLogMsg()).toString());
      onFinishUpdateStatus(getDownloadStopError(cloudIOFile, transferContext.getStopType(), transferContext.getLimitErrorCode()), cloudIOFile, cloudIOTransferListener, cloudDataType);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Wraps a listener so that a pending stop replaces the finish result with the stop error, and
   * any other finish goes through onFinishUpdateStatus. Start and progress callbacks pass straight
   * to the wrapped listener.
   */
  public CloudIOTransferListener createDownloadFileTransferListener(final CloudIOTransferListener cloudIOTransferListener) {
    return new CloudIOTransferListener() {
      @Override
      public void onFinish(CloudIOFile file, CloudDataType dataType, CloudKitError error) {
        if (CloudBaseDownloadTask.this.checkStop("onFinish download stop")) {
          return;
        }
        CloudBaseDownloadTask.this.onFinishUpdateStatus(error, file, cloudIOTransferListener, dataType);
      }

      @Override
      public void onProcess(CloudIOFile file, CloudDataType dataType, long currentSize, long totalSize) {
        cloudIOTransferListener.onProcess(file, dataType, currentSize, totalSize);
      }

      @Override
      public void onProcessLimitCall(CloudIOFile file, CloudDataType dataType, long currentSize, long totalSize) {
        cloudIOTransferListener.onProcessLimitCall(file, dataType, currentSize, totalSize);
      }

      @Override
      public void onResumeProgress(long progress, CloudIOFile file, CloudDataType dataType) {
        cloudIOTransferListener.onResumeProgress(progress, file, dataType);
      }

      @Override
      public void onStart(CloudIOFile file, CloudDataType dataType) {
        cloudIOTransferListener.onStart(file, dataType);
      }
    };
  }

  public CloudDataBase getCloudDataBase() {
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

  public abstract ICloudIOTransferTask getRealDownloadTask();

  public abstract boolean preGetDownloadInfo();

  @Override
  public void run() {
    if (checkAbort("run first download abort")) {
      return;
    }
    if (checkStop("run first download stop ")) {
      return;
    }
    CloudIOLogger.i(CloudBaseDownloadTask.TAG, LogTextBuilderUtils.newLogBuilder("run start ").append(getLogMsg()).toString());
    // onStart is sent before the preparation steps, so a failure reported below still comes after
    // a start callback.
    cloudIOTransferListener.onStart(cloudIOFile, cloudDataType);
    // Thumbnail downloads outside of SHARE skip the slice rule lookup
    if ((cloudDataType.equals(CloudDataType.SHARE)) || (TextUtils.isEmpty(cloudIOFile.getCloudThumbInfo()))) {
      // The row is stored first, so updateSliceRuleId below acts on a stored row.
      insertOrUpdateTask(cloudIOFile, cloudDataType);
      // On false, run returns without calling onFinishUpdateStatus itself.
      if (!preGetDownloadInfo()) {
        return;
      }
      // When the file carries no rule id, the last one stored for its module and data type is
      // applied and saved. If none is found, the download finishes with GET_LAST_SLICE_RULE_FAIL.
      if (TextUtils.isEmpty(cloudIOFile.getSliceRuleId())) {
        String lastSliceRuleId = CloudSliceRuleController.getLastSliceRuleId(cloudIOFile.getModule(), cloudDataType);
        if (TextUtils.isEmpty(lastSliceRuleId)) {
          CloudIOLogger.e(CloudBaseDownloadTask.TAG, LogTextBuilderUtils.newLogBuilder("run getLastSliceRuleId failed,  ").append(getLogMsg()).toString());
          onFinishUpdateStatus(CloudKitError.GET_LAST_SLICE_RULE_FAIL, cloudIOFile, cloudIOTransferListener, cloudDataType);
          return;
        }
        cloudIOFile.setSliceRuleId(lastSliceRuleId);
        CloudIOLogger.i(CloudBaseDownloadTask.TAG, new StringBuilder().append("run lastSliceRuleId:").append(lastSliceRuleId).append(" result:").append(getCloudDataBase().getCloudIOFileDao().updateSliceRuleId(lastSliceRuleId, cloudIOFile)).toString());
      }
    } else {
      CloudIOLogger.i(CloudBaseDownloadTask.TAG, "download thumb file don not need getSliceRuleId");
    }
    // A stop may arrive while the steps above run, so it is polled again before the space check
    // and the transfer.
    if (checkStop("run ready download but real stop ")) {
      return;
    }
    long availableStorage = CloudDownloadCacheUtil.availableStorage();
    long minAvailableLocalSpace = CloudAppContext.getCloudConfig().getMinAvailableLocalSpace();
    // Fails when the space left after the file would be at or below the configured minimum. For
    // example, 500 MB free, a 450 MB file and a 100 MB minimum leave 50 MB, which fails.
    if (availableStorage - cloudIOFile.getFileSize() <= minAvailableLocalSpace) {
      CloudKitError error = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_NOT_LOCAL_SPACE, new Object[]{String.valueOf(availableStorage), String.valueOf(CloudAppContext.getCloudConfig().getMinAvailableLocalSpace())});
      CloudIOLogger.e(CloudBaseDownloadTask.TAG, LogTextBuilderUtils.newLogBuilder("download fail no local space ").append(error.getErrorMsg()).append(" ").append(getLogMsg()).toString());
      onFinishUpdateStatus(error, cloudIOFile, cloudIOTransferListener, cloudDataType);
      return;
    }
    runRealDownloadTask();
  }

  @Override
  public void stop(int stopType, int limitErrorCode) {
    // Only marks the shared context and notifies its listeners; the running task sees the stop
    // through checkStop.
    transferContext.stop(stopType, limitErrorCode);
  }
}
