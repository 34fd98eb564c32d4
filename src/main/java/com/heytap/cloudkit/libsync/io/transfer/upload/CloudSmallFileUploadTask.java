/*
 * Uploads one local file's whole contents to the cloud in a single HTTP request, then stores the
 * server-assigned cloud id and check payload on the CloudIOFile. The outcome is reported through
 * the transfer listener. run() does the work on the caller's thread and checks the stop flag in
 * the shared TransferContext before and after the request. onStop cancels the in-flight Retrofit
 * call when a stop arrives. Each return path of run() ends in onFinish, which copies the error
 * code and message onto the file before notifying the listener.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.ProgressHandler;
import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.net.CloudIOHttpProxy;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudTransferRequestBody;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Acts both as the transfer task and as a stop listener of its own TransferContext, so a stop
 * issued on that context can cancel this task's pending request.
 */
class CloudSmallFileUploadTask implements ICloudIOTransferTask, CloudIStopListener {

    private static final String TAG = "CloudSmallFileUploadTask";

    private final CloudIOFile cloudIOFile;

    private final CloudDataType cloudDataType;

    private final CloudIOTransferListener cloudIOTransferListener;

    private final TransferContext transferContext;

    /**
     * Turns the request body's byte counts into progress reports for the listener.
     */
    private final LimitFileProgressHelper limitFileProgressHelper = new LimitFileProgressHelper(TAG);

    /**
     * Non-null only between its assignment in run() and releaseCall(), so onStop has a live call
     * to cancel only while the request is pending.
     */
    private Call<CloudBaseResponse<CloudSmallFileUploadData>> uploadSmallFileCall;

    public CloudSmallFileUploadTask(TransferContext transferContext,
            CloudIOFile cloudIOFile,
            CloudDataType cloudDataType,
            CloudIOTransferListener cloudIOTransferListener) {
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.cloudIOTransferListener = cloudIOTransferListener;
        this.transferContext = transferContext;
        // Registration happens in the constructor, so the task can be stopped from the moment it
        // exists, even before run() starts.
        transferContext.addCloudIStopListener(this);
    }

    @Override
    public boolean isAbortOtherTask() {
        // This task never asks for other running tasks to be aborted.
        return false;
    }

    @Override
    public void abort(CloudIOFile anotherIOFile, CloudKitError cloudKitError) {
    }

    /**
     * When the context is stopped, this finishes the task with a stop error built from the
     * context's stop type and limit error code, and returns true so the caller returns at once;
     * the from text only tags the log line.
     */
    private boolean checkStop(String from) {
        if (transferContext.isStop()) {
            CloudKitLogUtil.i(TAG, LogMessageBuilder.newBuilderWithPair("upload small file checkStop stop success , from:", from).append(getLogMsg()).toString());
            onFinish(CloudIOUploadTask.getUploadStopError(cloudIOFile, transferContext.getStopType(), transferContext.getLimitErrorCode()));
            return true;
        }
        return false;
    }

    /**
     * Checks run in this order: the proxy's network-error code, then any other non-200 code, then
     * a 200 whose data lacks an ocloudId. For example, code 200 with bizResult present but an
     * empty ocloudId falls through to UPLOAD_SMALL_FILE_RSP_ID_EMPTY; NO_ERROR is returned only
     * when data, bizResult and a non-empty ocloudId all exist.
     */
    private CloudKitError isUploadSmallFileRspSuccess(CloudBaseResponse<CloudSmallFileUploadData> rsp, String payLoad) {
        if (rsp.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
            CommonUtils.appendAndLogError(LogMessageBuilder.newLogBuilder("run upload small file rsp failed code:").append(rsp.code).append(", errMsg:").append(rsp.errmsg).append(" innerCode:").append(CloudKitError.UPLOAD_SMALL_FILE_RSP_NETWORK_ERROR.getInnerErrorCode()).append(", "), getLogMsg(), TAG);
            CloudKitError networkRspFailCloudKitError = CloudKitError.createByFormat(CloudKitError.UPLOAD_SMALL_FILE_RSP_NETWORK_ERROR, String.valueOf(rsp.code), rsp.errmsg);
            return networkRspFailCloudKitError;
        } else if (rsp.code != 200) {
            // The payload is appended to rsp.errmsg itself, so both the log line and the error
            // created next carry it.
            rsp.errmsg = CommonMathUtils.appendAndToString(new StringBuilder(), rsp.errmsg, payLoad);
            CommonUtils.appendAndLogError(LogMessageBuilder.newLogBuilder("run upload small file rsp failed code:").append(rsp.code).append(", errMsg:").append(rsp.errmsg).append(" innerCode:").append(CloudKitError.UPLOAD_SMALL_FILE_RSP_FAIL.getInnerErrorCode()).append(", "), getLogMsg(), TAG);
            CloudKitError uploadFailRspCloudKitError = CloudKitError.createByFormat(CloudKitError.UPLOAD_SMALL_FILE_RSP_FAIL, String.valueOf(rsp.code), rsp.errmsg);
            // Server response details are attached only on this branch, not to the network-error
            // result.
            CloudKitError.setServerRspInfo(uploadFailRspCloudKitError, rsp);
            return uploadFailRspCloudKitError;
        } else if (rsp.data != null && rsp.data.bizResult != null && !TextUtils.isEmpty(rsp.data.bizResult.ocloudId)) {
            return CloudKitError.NO_ERROR;
        }
        String errorMsg = CloudKitError.UPLOAD_SMALL_FILE_RSP_ID_EMPTY.getErrorMsg();
        CommonUtils.appendAndLogError(LogMessageBuilder.newLogBuilder(errorMsg), getLogMsg(), TAG);
        return CloudKitError.UPLOAD_SMALL_FILE_RSP_ID_EMPTY;
    }

    private String getLogMsg() {
        return CloudIOLogger.getPrintLog(this.cloudDataType, this.cloudIOFile);
    }

    private void onFinish(CloudKitError cloudKitError) {
        // The file object keeps the final error even on success, where NO_ERROR's code and message
        // are written.
        cloudIOFile.setErrorCode(cloudKitError.getInnerErrorCode());
        cloudIOFile.setErrorMsg(cloudKitError.getErrorMsg());
        cloudIOTransferListener.onFinish(
            cloudIOFile,
            cloudDataType,
            cloudKitError
        );
    }

    /**
     * Shares this object's lock with releaseCall, so it sees either the pending call or null,
     * never a call that has been released.
     */
    @Override
    public synchronized void onStop(int stopType, int errorCode) {
        if (uploadSmallFileCall != null) {
            CloudIOLogger.i(TAG, "onStop uploadSmallFileCall.cancel stopType:" + stopType + " limitErrorCode:" + errorCode + " " + getLogMsg());
            uploadSmallFileCall.cancel();
        }
    }

    private synchronized void releaseCall() {
        uploadSmallFileCall = null;
    }

    @Override
    public void run() {
        // Stop is checked twice before any request work, once before and once after the start log.
        if (checkStop("run upload small file first stop ")) {
            return;
        }
        VisionUtils.logInfoWithPrefix(LogMessageBuilder.newLogBuilder("run start upload small file "), getLogMsg(), TAG);
        if (checkStop("run upload small file ready stop ")) {
            return;
        }
        CloudIOLogger.i(TAG, LogMessageBuilder.newLogBuilder("run start  upload small file get md5 success ").append(getLogMsg()).append(", fileSize:").append(cloudIOFile.getFileSize()).append(", serverExtra:").append(cloudIOFile.getServerExtra()).toString());
        Map<String, String> cloudHeader = new HashMap();
        cloudHeader.put("CLOUD-KIT-SPACE-APPLYID", cloudIOFile.getSpaceId());
        cloudHeader.put("CLOUD-KIT-OOS-RULEID", cloudIOFile.getSliceRuleId());
        // Chunk size is the full file size, so the whole file travels as one chunk.
        cloudHeader.put("CLOUD-KIT-CHUNK-SIZE", String.valueOf(cloudIOFile.getFileSize()));
        cloudHeader.put("CLOUD-KIT-TRANSPARENT", cloudIOFile.getServerExtra());
        // The body covers the file from offset 0 for its full length and forwards write progress
        // to the helper.
        CloudTransferRequestBody cloudTransferRequestBody = new CloudTransferRequestBody(cloudIOFile, 0L, (int) cloudIOFile.getFileSize(), new ProgressHandler() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                limitFileProgressHelper.onNormalFileTotalProcess(cloudIOFile, cloudDataType, currentBytes, cloudIOTransferListener);
            }
        });
        // The host service is resolved per file, so the request goes to the host tied to this
        // CloudIOFile.
        CloudHostService iOHostService = CloudHostMgr.getCloudIOHostService(CloudHostService.class, cloudIOFile);
        uploadSmallFileCall = iOHostService.uploadSmallFile(cloudIOFile.getModule(), this.cloudDataType.getType(), cloudHeader, cloudTransferRequestBody);
        CloudBaseResponse<CloudSmallFileUploadData> rsp = CloudIOHttpProxy.execute(uploadSmallFileCall);
        // The payload message is read while the call reference is still held; releaseCall clears
        // it right after.
        String payLoad = CloudIORouteController.getPayloadMsg(uploadSmallFileCall);
        releaseCall();
        // A stop that happened during the request wins over whatever the server answered.
        if (checkStop("run upload small file rsp real stop ")) {
            return;
        }
        // The local file is re-checked after the upload; if it vanished meanwhile, the task fails
        // with UPLOAD_NOT_FIND_LOCAL_FILE even when the server accepted the data.
        if (!CloudFileIOUtil.isExist(this.transferContext.getContext(), cloudIOFile)) {
            CommonUtils.appendAndLogError(LogMessageBuilder.newLogBuilder("run upload small file failed not find local file "), getLogMsg(), TAG);
            onFinish(CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE);
            return;
        }
        CloudKitError error = isUploadSmallFileRspSuccess(rsp, payLoad);
        if (!error.isSuccess()) {
            onFinish(error);
            return;
        }
        // data, bizResult and ocloudId cannot be null here, because the check above returns
        // success only when all three exist.
        String ocloudId = rsp.data.bizResult.ocloudId;
        String checkPayload = rsp.data.bizResult.checkPayload;
        cloudIOFile.setCloudId(ocloudId);
        cloudIOFile.setCheckPayload(checkPayload);
        // An empty checkPayload is only logged; the upload still finishes as a success.
        if (TextUtils.isEmpty(rsp.data.bizResult.checkPayload)) {
            CloudIOLogger.e(TAG, "run upload small file rsp checkPayload is empty");
        }
        VisionUtils.logInfoWithPrefix(CommonMathUtils.buildStringBuilder("run upload small file success ocloudId:", ocloudId, ", checkPayload:", checkPayload, ", "), getLogMsg(), TAG);
        onFinish(CloudKitError.NO_ERROR);
    }

    /**
     * Stopping only marks the shared context; checkStop in run() reads that state at its next
     * checkpoint.
     */
    @Override
    public void stop(int stopType, int errorCode) {
        transferContext.stop(stopType, errorCode);
    }

    @Override
    public CloudDataType getCloudDataType() {
        return this.cloudDataType;
    }

    @Override
    public CloudIOFile getCloudIOFile() {
        return this.cloudIOFile;
    }
}
