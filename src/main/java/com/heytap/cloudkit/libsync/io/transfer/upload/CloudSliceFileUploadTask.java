/*
 * Uploads one slice of a large file as a single HTTP request, writes the outcome to the slice
 * table and reports progress and completion to a listener. A manager calls setRunning and then
 * submits the task to an executor. call() checks the shared TransferContext for stop or failure,
 * sends headers and a body read from the slice offset, and maps the response to a CloudKitError.
 * It passes that error through setUploadSliceResult. The constructor registers the task as a stop
 * listener, so onStop can cancel the in-flight call, whose field is shared between the worker
 * thread and the stopping thread.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFile;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.ProgressHandler;
import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.net.CloudIOHttpProxy;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudTransferRequestBody;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.util.HashMap;
import java.util.concurrent.Callable;

import retrofit2.Call;

/**
 * The type Cloud slice file upload task.
 */
class CloudSliceFileUploadTask implements Callable<CloudSliceFileResult>, CloudIStopListener, ProgressHandler {
    private static final String TAG = "CloudSliceFileUploadTask";
    /**
     * The slice record whose status, error code and error message are changed in memory and then
     * mirrored to the database row keyed by file task id and slice number.
     */
    private final CloudSliceFile cloudSliceFile;
    private final CloudIOFile cloudIOFile;
    private final CloudDataType cloudDataType;
    private final TransferContext transferContext;
    private final Context context;
    /**
     * Receives onProgress for each progress report from the request body, and onFinish once for
     * each result that call() produces; setCloudSliceFileListener can replace it.
     */
    private CloudSliceFileListener cloudSliceFileListener;
    /**
     * upload data call back from http client connection
     */
    private volatile Call<CloudBaseResponse<CloudSliceFileUploadData>> uploadSliceFileCall;
    /**
     * slice task result
     */
    private volatile CloudSliceFileResult cloudSliceFileResult;

    /**
     * Instantiates a new Cloud slice file upload task.
     *
     * @param context              the context
     * @param transferContext      the transfer context
     * @param sliceFile            the slice file
     * @param cloudIOFile          the cloud io file
     * @param cloudDataType        the cloud data type
     * @param cloudSliceFileListener the slice progress listener
     */
    public CloudSliceFileUploadTask(Context context, TransferContext transferContext,
                             final CloudSliceFile sliceFile,
                             final CloudIOFile cloudIOFile,
                             final CloudDataType cloudDataType,
                             final CloudSliceFileListener cloudSliceFileListener) {
        this.context = context;
        this.cloudSliceFile = sliceFile;
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.cloudSliceFileListener = cloudSliceFileListener;
        this.transferContext = transferContext;
        // Registering here lets a stop on the shared context reach this task before call() has
        // started; onStop only acts while a request is in flight.
        transferContext.addCloudIStopListener(this);
    }

    /**
     * 不带sliceListener的构造函数
     *
     * @param context         the context
     * @param transferContext the transfer context
     * @param sliceFile       the slice file
     * @param cloudIOFile     the cloud io file
     * @param cloudDataType   the cloud data type
     */
    public CloudSliceFileUploadTask(Context context, TransferContext transferContext,
                                    final CloudSliceFile sliceFile,
                                    final CloudIOFile cloudIOFile,
                                    final CloudDataType cloudDataType) {
        // A listener must be set through setCloudSliceFileListener before call() runs, because
        // onProgress and setUploadSliceResult invoke it directly.
        this(context, transferContext, sliceFile, cloudIOFile, cloudDataType, null);
    }

    private boolean checkStop() {
        // The stop flag lives in the TransferContext, so one stop reaches every slice task of the
        // same transfer.
        return transferContext.isStop();
    }

    private CloudDataBase getCloudDataBase() {
        return CloudDataBase.getInstance(cloudDataType);
    }

    private String getLogMsg() {
        return cloudSliceFile + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
    }

    /**
     * 置空 transfer call
     */
    private synchronized void releaseCall() {
        // Synchronized with onStop, so the reference cannot be cleared between onStop's null check
        // and its cancel(); once cleared, a stop no longer cancels anything.
        uploadSliceFileCall = null;
    }

    /**
     * set upload slice file task result and notify main task mgr result
     * 更新分片数据库结果 & 刷新内存片段task结果 & 通知父任务分片结果
     *
     * @param cloudKitError 上传结果错误码
     * @return the cloud slice file result
     */
    private CloudSliceFileResult setUploadSliceResult(final CloudKitError cloudKitError) {
        // The code and message are stored on the slice for both outcomes; any inner code other
        // than NO_ERROR's counts as a failure.
        String errMsg = cloudKitError.getErrorMsg();
        cloudSliceFile.setErrorCode(cloudKitError.getInnerErrorCode());
        cloudSliceFile.setErrorMsg(errMsg);
        if (cloudKitError.getInnerErrorCode() != CloudKitError.NO_ERROR.getInnerErrorCode()) {
            // Marking the shared context failed makes sibling tasks that start later return
            // UPLOAD_BIG_FILE_ABORT_SLICE at the isFail check in call().
            transferContext.setFail(cloudKitError.getInnerErrorCode(), errMsg);
            cloudSliceFile.setStatus(CloudSliceStatus.FAIL.getStatus());
            // ret is the number of updated rows, and it is only logged.
            int ret = getCloudDataBase().getCloudSliceFileDao().
                    updateStatus(CloudSliceStatus.FAIL.getStatus(),
                    cloudSliceFile.getErrorCode(),
                    cloudSliceFile.getErrorMsg(),
                    cloudSliceFile.getFileTaskId(),
                    cloudSliceFile.getSliceNumber());
            CommonUtils.appendAndLogError(LogTextBuilderUtils.newBuilderWithInt("upload slice file fail db.result:",
                            ret, " setUploadSliceResult "), getLogMsg(), TAG);
        } else {
            // On success the stored code and message are those of NO_ERROR, and they are written
            // to the database with the SUCCESS status.
            cloudSliceFile.setStatus(CloudSliceStatus.SUCCESS.getStatus());
            int ret = getCloudDataBase().getCloudSliceFileDao().
                    updateStatus(CloudSliceStatus.SUCCESS.getStatus(),
                    cloudSliceFile.getErrorCode(),
                    cloudSliceFile.getErrorMsg(),
                    cloudSliceFile.getFileTaskId(),
                    cloudSliceFile.getSliceNumber());
            VisionUtils.logInfoWithPrefix(LogTextBuilderUtils.newBuilderWithInt("upload slice file success db.result:",
                            ret, " setUploadSliceResult "), getLogMsg(), TAG);
        }
        // The result is stored before onFinish because the manager's finish callback reads
        // getCloudSliceFileResult for FAIL slices while scanning its window.
        cloudSliceFileResult = new CloudSliceFileResult(cloudIOFile, cloudSliceFile, cloudKitError);
        cloudSliceFileListener.onFinish(cloudIOFile, cloudSliceFile, cloudKitError);
        return cloudSliceFileResult;
    }

    /**
     * Gets cloud slice file.
     *
     * @return the cloud slice file
     */
    public CloudSliceFile getCloudSliceFile() {
        return cloudSliceFile;
    }

    /**
     * Gets cloud slice file result.
     *
     * @return the cloud slice file result
     */
    public CloudSliceFileResult getCloudSliceFileResult() {
        return cloudSliceFileResult;
    }

    /**
     * Gets slice status.
     *
     * @return the slice status
     */
    public int getSliceStatus() {
        return cloudSliceFile.getStatus();
    }

    @Override
    public void onProgress(long current, long total) {
        // Forwards the request body's byte progress for this slice, together with the file and
        // slice, to the current listener.
        cloudSliceFileListener.onProgress(cloudIOFile, cloudSliceFile, current, total);
    }


    @Override
    public synchronized void onStop(int stopCause, final int stopFlag) {
        // The reference is null before the request is created and after releaseCall, so a stop at
        // those times cancels nothing here and is caught by the checkStop calls in call().
        if (uploadSliceFileCall != null) {
            CloudIOLogger.i(TAG, "onStop cancel " + cloudSliceFile);
            uploadSliceFileCall.cancel();
        }
    }

    /**
     * Sets cloud slice file listener.
     *
     * @param cloudSliceFileListener the cloud slice file listener
     */
    public void setCloudSliceFileListener(CloudSliceFileListener cloudSliceFileListener) {
        this.cloudSliceFileListener = cloudSliceFileListener;
    }

    /**
     * set slice status running
     *
     * @return the boolean
     */
    public boolean setRunning() {
        // The in-memory status is set first, so a manager scan sees RUNNING even if the database
        // update touches no row; the method returns true only when at least one row was updated.
        cloudSliceFile.setStatus(CloudSliceStatus.RUNNING.getStatus());
        int ret = getCloudDataBase().getCloudSliceFileDao().
                updateStatus(CloudSliceStatus.RUNNING.getStatus(),
                        cloudSliceFile.getFileTaskId(),
                        cloudSliceFile.getSliceNumber());
        // Clears any result from an earlier run, so a rerun slice does not expose a stale failure.
        cloudSliceFileResult = null;
        return ret > 0;
    }

    /**
     * mark the slice as success in memory
     */
    public void setSliceSuccessResult() {
        // Changes memory only: it writes nothing to the database, notifies no listener and leaves
        // the stored result untouched.
        String errMsg = CloudKitError.NO_ERROR.getErrorMsg();
        cloudSliceFile.setErrorCode(CloudKitError.NO_ERROR.getInnerErrorCode());
        cloudSliceFile.setErrorMsg(errMsg);
        cloudSliceFile.setStatus(CloudSliceStatus.SUCCESS.getStatus());
    }

    @Override
    public CloudSliceFileResult call() {
        // Every early exit still goes through setUploadSliceResult, so the database, the listener
        // and the shared context all see the outcome.
        if (checkStop()) {
            return setUploadSliceResult(CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_STOP_SLICE," from upload slice stop"));
        }
        // Another slice has already failed the transfer, so this one aborts without a request.
        if (transferContext.isFail()) {
            return setUploadSliceResult(CloudKitError.UPLOAD_BIG_FILE_ABORT_SLICE);
        }
        VisionUtils.logInfoWithPrefix(LogTextBuilderUtils.newLogBuilder("upload slice start "),
                getLogMsg(),
                TAG);
        // Checked again just before the request is built, so a stop that arrives in the meantime
        // skips the network call.
        if (checkStop()) {
            return setUploadSliceResult(
                CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_STOP_SLICE, "from upload slice stop2"));
        }
        // The headers place the slice within the whole object: part number, part size, chunk size
        // and the full file size.
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("CLOUD-KIT-OOS-RULEID", cloudIOFile.getSliceRuleId());
        headerMap.put("CLOUD-KIT-OOS-PART-NUMBER", String.valueOf(cloudSliceFile.getSliceNumber()));
        headerMap.put("CLOUD-KIT-OOS-PART-SIZE", String.valueOf(cloudSliceFile.getSliceSize()));
        headerMap.put("CLOUD-KIT-CHUNK-SIZE", String.valueOf(cloudSliceFile.getChunkSize()));
        headerMap.put("CLOUD-KIT-OOS-SIZE", String.valueOf(cloudIOFile.getFileSize()));
        // The body sends chunkSize bytes starting at the slice offset and reports progress back to
        // this task through onProgress.
        final CloudTransferRequestBody requestBody =
                new CloudTransferRequestBody(cloudIOFile, cloudSliceFile.getOffset(),
                        (int) cloudSliceFile.getChunkSize(), this);
        // The space id and MD5 headers are sent only when the values are non-empty.
        if (!TextUtils.isEmpty(cloudIOFile.getSpaceId())) {
            headerMap.put("CLOUD-KIT-SPACE-APPLYID", cloudIOFile.getSpaceId());
        }
        if (!TextUtils.isEmpty(cloudIOFile.getMd5())) {
            headerMap.put("CLOUD-KIT-OOS-MD5", cloudIOFile.getMd5());
        }
        // Assigned before execute so that onStop, on another thread, can cancel the request while
        // execute blocks.
        uploadSliceFileCall = CloudHostMgr.getCloudIOHostService(CloudHostService.class, cloudIOFile).
                uploadSliceFile(cloudIOFile.getIoUrl(), headerMap, requestBody);
        final CloudBaseResponse<CloudSliceFileUploadData> errorRsp = CloudIOHttpProxy.execute(uploadSliceFileCall);
        // Read before releaseCall clears the reference; it is appended to the error message only
        // for non-200 responses.
        String inHouseMsg = CloudIORouteController.getPayloadMsg(uploadSliceFileCall);
        releaseCall();
        // A stop during the request takes precedence over whatever response came back, even a 200.
        if (checkStop()) {
            return setUploadSliceResult(CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_STOP_SLICE, "from upload slice stop3"));
        }
        // The local file is checked after the request, so a missing file fails the slice even if
        // the server answered 200.
        if (!CloudFileIOUtil.isExist(context, cloudIOFile)) {
            CommonUtils.appendAndLogError(LogTextBuilderUtils.newLogBuilder("upload slice failed not find local file "), getLogMsg(), TAG);
            return setUploadSliceResult(CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE);
        }
        // A network failure from the proxy gets its own error, separate from server status codes.
        if (errorRsp.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
            return setUploadSliceResult(CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_SLICE_NETWORK_ERROR,
                String.valueOf(errorRsp.code), errorRsp.errmsg));
        }
        // Any code other than 200 is a failure; for example, code 500 gives
        // UPLOAD_BIG_FILE_SLICE_FAIL formatted with "500" and errmsg plus the payload message, and
        // the server response details are attached.
        if (errorRsp.code != 200) {
            CloudKitError cloudKitError =
                CloudKitError.createByFormat(CloudKitError.UPLOAD_BIG_FILE_SLICE_FAIL,
                    String.valueOf(errorRsp.code), errorRsp.errmsg + inHouseMsg);
            CloudKitError.setServerRspInfo(cloudKitError, errorRsp);
            return setUploadSliceResult(cloudKitError);
        } else {
            return setUploadSliceResult(CloudKitError.NO_ERROR);
        }
    }
}
