/*
 * Downloads a whole file in one request with no Range header, for subclasses that supply the
 * headers, the Retrofit call and the MD5 parsing of the response. run creates a cache file,
 * executes the call and checks the status, MD5 info and body. It then streams the body into the
 * cache file through CloudDownloadSaveUtil and stores the cache URI on the IO file and in the
 * database. Every outcome, stops included, is reported through onFinish, which copies the error
 * onto the IO file and notifies the listener. Stop state lives in the TransferContext and is
 * checked before the request, after the response and after saving.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.net.LimitFileProgressHelper;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseFileMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

abstract class CloudBaseNotRangeDownloadTask implements ICloudIOTransferTask, CloudIStopListener {
    private static final String TAG = "CloudBaseNotRangeDownloadTask";
    private final CloudIOFile cloudIOFile;
    private final CloudIOTransferListener cloudIOFileListener;
    private final CloudDataType cloudDataType;
    /**
     * Holds the in-flight request so onStop can cancel it; run sets it, and releaseCall clears it
     * under the same lock that onStop uses.
     */
    private Call<ResponseBody> call;
    private final TransferContext transferContext;
    /**
     * Turns the byte counts from the save step into progress callbacks for this file.
     */
    private final LimitFileProgressHelper limitFileProgressHelper = new LimitFileProgressHelper(TAG);

    public CloudBaseNotRangeDownloadTask(Context context, CloudIOFile cloudIOFile,
                                         CloudDataType cloudDataType,
                                         CloudIOTransferListener cloudIOFileListener) {
        // Wraps the Android context in a new TransferContext, so this task gets stop state of its
        // own unless that context is handed to others.
        this(new TransferContext(context), cloudIOFile, cloudDataType, cloudIOFileListener);
    }

    /**
     * The result is passed unchanged to createDownloadSliceCall.
     */
    public abstract Map<String, String> getHeaders(CloudIOFile cloudIOFile);

    public abstract Call<ResponseBody> createDownloadSliceCall(CloudIOFile cloudIOFile,
                                                               Map<String, String> headMap);

    /**
     * Must return a result whose error is NO_ERROR for the download to go on; it also decides
     * whether the saved bytes are checked against an MD5, and which one.
     */
    public abstract CloudParseFileMd5Result parseFileMd5(Response<ResponseBody> execute,
                                                         CloudIOFile cloudIOFile);

    public CloudBaseNotRangeDownloadTask(TransferContext transferContext,
                                         CloudIOFile cloudIOFile,
                                         CloudDataType cloudDataType,
                                         CloudIOTransferListener cloudIOFileListener) {
        this.cloudIOFile = cloudIOFile;
        this.cloudIOFileListener = cloudIOFileListener;
        this.cloudDataType = cloudDataType;
        this.transferContext = transferContext;
        // Registers as a stop listener so onStop can cancel the request while execute() blocks in
        // run.
        this.transferContext.addCloudIStopListener(this);
    }

    @Override
    public CloudIOFile getCloudIOFile() {
        return this.cloudIOFile;
    }

    @Override
    public CloudDataType getCloudDataType() {
        return this.cloudDataType;
    }

    public String getLogMsg() {
        return CloudIOLogger.getPrintLog(
                cloudDataType,
                cloudIOFile);
    }

    @Override
    public void run() {
        // First stop check, before any file is created; checkStop has already reported the stop
        // error, so returning is enough.
        if (checkStop("download small file first stop ")) {
            return;
        }
        VisionUtils.logInfoWithPrefix(LogTextBuilderUtils.newLogBuilder("start download small file "), getLogMsg(), TAG);
        //创建缓存文件夹目录
        GetDownloadCacheFileResult downloadCacheFile = CloudDownloadCacheUtil.newDownloadCacheFile(transferContext.getContext(), cloudIOFile);
        // A failed cache-file creation becomes a no-space or a cache-dir error; on success
        // NO_ERROR comes back and the file is ready to write.
        CloudKitError kitError = parseGetDownloadCacheFileResult(downloadCacheFile);
        if (!kitError.isSuccess()) {
            CommonUtils.appendAndLogError(new StringBuilder().append(kitError.getErrorMsg())
                    , getLogMsg(), TAG);
            onFinish(kitError);
            return;
        }
        VisionUtils.logInfoWithPrefix(LogTextBuilderUtils.newLogBuilder("download small file start download, savePath:")
                .append(downloadCacheFile.file.getAbsolutePath()), getLogMsg(), TAG);

        // Second check, after the cache file exists but before any network traffic.
        if (checkStop("download small file second stop ")) {
            return;
        }

        Map<String, String> header = getHeaders(cloudIOFile);
        try {
            // The call is stored in the field before execute() so that a concurrent onStop can
            // cancel it; a cancelled call makes execute throw, which lands in doException.
            this.call = createDownloadSliceCall(cloudIOFile, header);
            Response<ResponseBody> execute = this.call.execute();
            // The finally block closes the response whether validation fails, saving throws or
            // everything succeeds.
            try {
                if (isDownloadRspError(execute, downloadCacheFile)) {
                    return;
                }
            } finally {
                closeResponse(execute);
            }

            // The cache URI is set only after a successful save and is then persisted through the
            // DAO for this IO file.
            cloudIOFile.setCacheUri(downloadCacheFile.file.toURI().toString());
            getCloudDataBase().getCloudIOFileDao().updateDownloadCacheUri(cloudIOFile.getCacheUri(), cloudIOFile);

            CloudIOLogger.i(TAG, "download small file and save success " + getLogMsg());
            onFinish(CloudKitError.NO_ERROR);
        } catch (Exception e) {
            // Any exception, including the IO failure from a cancelled call, is turned into an
            // error and reported; releaseCall runs afterwards in every case.
            doException(e);
        } finally {
            releaseCall();
        }
    }

    /**
     * @return true, error
     */
    private boolean isDownloadRspError(Response<ResponseBody> execute,
                                       GetDownloadCacheFileResult downloadCacheFile) throws IOException {
        // Stop check right after the response arrives; returning true makes run skip storing the
        // URI, and the stop error has already been reported.
        if (checkStop("download small file after rsp real stop ")) {
            return true;
        }
        // Only exactly 200 counts as success. A 206 or a 404, for example, becomes
        // DOWNLOAD_SMALL_FILE_RSP_FAIL, with the status used both as the format argument and as
        // the sub server error code.
        if (execute.code() != 200) {
            CloudKitError error = CloudKitError.createByFormat(
                    CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL,
                    String.valueOf(execute.code()),
                    LogTextBuilderUtils.newLogBuilder("HttpStatus Error ").append(execute.message()).toString());
            error.setSubServerErrorCode(execute.code());
            CommonUtils.appendAndLogError(new StringBuilder().append("download small file rsp fail ").append(error.getErrorMsg())
                    .append(" ")
                    , getLogMsg(), TAG);
            onFinish(error);
            return true;
        }
        // MD5 parsing runs before the body null check, on the raw response.
        CloudParseFileMd5Result cloudParseFileMd5Result = parseFileMd5(execute, cloudIOFile);
        if (!cloudParseFileMd5Result.getCloudKitError().isSuccess()) {
            onFinish(cloudParseFileMd5Result.getCloudKitError());
            return true;
        }

        if (execute.body() == null) {
            VisionUtils.logInfoWithPrefix(LogTextBuilderUtils.newLogBuilder("download small file response is null "), getLogMsg(), TAG);
            onFinish(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_BODY_NULL);
            return true;
        }

        // Streams the body into the cache file and verifies the MD5 when the parse result asks for
        // it; progress flows through a DownloadProgressAdapter bound to this task.
        CloudDownloadSaveUtil.CloudDownloadSaveResult save = CloudDownloadSaveUtil.save(downloadCacheFile.file,
                cloudParseFileMd5Result.isNeedCheckMd5(),
                cloudParseFileMd5Result.getFileMd5(),
                execute.body().byteStream(), execute.body().contentLength(),
                new DownloadProgressAdapter(this, 0));

        // Checked before the save result is read, so a stop during writing is reported as a stop
        // and not as a save failure.
        if (checkStop("download small file after save real stop ")) {
            return true;
        }
        if (!save.isSuccess) {
            CloudKitError error = doSaveFileFail(save);
            onFinish(error);
            return true;
        }
        return false;
    }

    /**
     * An MD5 mismatch gets the MD5-fail error carrying the save message; any other failed save
     * maps to the generic save-fail error.
     */
    private CloudKitError doSaveFileFail(CloudDownloadSaveUtil.CloudDownloadSaveResult result) {
        CloudKitError error;
        if (result.isMd5NotMatchError) {
            error = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_MD5_FAIL,
                    result.errorMsg);
            CommonUtils.appendAndLogError(new StringBuilder().append(error.getErrorMsg())
                    , getLogMsg(), TAG);
        } else {
            error = CloudKitError.DOWNLOAD_SMALL_FILE_SAVE_FAIL;
            VisionUtils.logInfoWithPrefix(LogTextBuilderUtils.newLogBuilder("download small file save fail "), getLogMsg(), TAG);
        }
        return error;
    }

    private void doException(Exception e) {
        VisionUtils.logInfoWithPrefix(LogTextBuilderUtils.newLogBuilder("download small file response onFailure ").
                append(e.getMessage()), getLogMsg(), TAG);
        // Stop is checked first, so an exception caused by onStop cancelling the call is reported
        // as a stop rather than as a network failure.
        if (checkStop("download small file stop in exception")) {
            return;
        }
        // Classifies the cause when there is one, else the exception itself, so a wrapped network
        // exception is still recognised.
        Throwable throwable = e.getCause() == null ? e : e.getCause();
        int error = CloudNetworkException.doException(throwable);
        CloudKitError call_error;
        // Network errors get their own code, with the numeric classification in the message;
        // anything else becomes a generic response failure with an empty code argument.
        if (error
                == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
            call_error = CloudKitError.createByFormat(
                    CloudKitError.DOWNLOAD_SMALL_FILE_RSP_NETWORK_ERROR,
                    String.valueOf(error),
                    e.getMessage());
            CloudKitLogUtil.e(TAG, LogTextBuilderUtils.newLogBuilder("download small file response fail network error")
                    .append(getLogMsg()).toString());

        } else {
            call_error = CloudKitError.createByFormat(
                    CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL,
                    "",
                    LogTextBuilderUtils.newLogBuilder("rsp exception ").append(e.getMessage()).toString());
        }
        onFinish(call_error);
    }

    /**
     * When stopped, reports the stop error itself through onFinish, so callers only need to
     * return; the error is built from the context's stop type and limit code.
     */
    private boolean checkStop(String from) {
        if (transferContext.isStop()) {
            CloudKitLogUtil.i(TAG, LogTextBuilderUtils.newBuilderWithPair("download small file checkStop stop success, from:", from)
                    .append(getLogMsg()).toString());
            onFinish(CloudBaseDownloadTask.getDownloadStopError(cloudIOFile,
                    transferContext.getStopType(), transferContext.getLimitErrorCode()));
            return true;
        }
        return false;
    }

    private CloudKitError parseGetDownloadCacheFileResult(GetDownloadCacheFileResult fileResult) {
        CloudKitError error = CloudKitError.NO_ERROR;
        if (!fileResult.isSuccess) {
            if (fileResult.isNoSpace) {
                error = CloudKitError.DOWNLOAD_SMALL_FILE_NO_LOCAL_SPACE;
            } else {
                error = CloudKitError.createByFormat(
                        CloudKitError.DOWNLOAD_SMALL_FILE_CACHE_DIR_FAIL,
                        fileResult.errorMsg);
            }
            CommonUtils.appendAndLogError(new StringBuilder().append(error.getErrorMsg())
                    , getLogMsg(), TAG);
        }
        return error;
    }

    private CloudDataBase getCloudDataBase() {
        return CloudDataBase.getInstance(this.cloudDataType);
    }

    /**
     * Forwards the first argument to the progress helper together with the file, the type and the
     * listener; notifyProgress fills that argument with the downloaded count.
     */
    private void onDownloadProgress(long contentLength, long length) {
        limitFileProgressHelper.onNormalFileTotalProcess(
                cloudIOFile,
                cloudDataType,
                contentLength,
                cloudIOFileListener);
    }

    /**
     * Single exit for every result: it stores the inner error code and message on the IO file
     * before calling the listener, so the listener sees them already set.
     */
    private void onFinish(CloudKitError error) {
        String errorMsg = error.getErrorMsg();
        cloudIOFile.setErrorCode(error.getInnerErrorCode());
        cloudIOFile.setErrorMsg(errorMsg);
        this.cloudIOFileListener.onFinish(cloudIOFile, cloudDataType, error);
    }

    @Override
    public synchronized void onStop(int stopType, int forDownloadErrorCode) {
        if (call != null) {
            CloudIOLogger.i(TAG, "onStop stopType:" + stopType +
                    " limitErrorCode:" + forDownloadErrorCode + " " + getLogMsg());
            call.cancel();
        }
    }

    /**
     * 终止
     */
    @Override
    public void stop(int stopType, int forDownloadErrorCode) {
        // Only records the stop on the context; the running task notices it at its next checkStop.
        this.transferContext.stop(stopType, forDownloadErrorCode);
    }

    @Override
    public void abort(CloudIOFile failIOFile, CloudKitError error) {

    }

    @Override
    public boolean isAbortOtherTask() {
        return false;
    }

    private synchronized void releaseCall() {
        call = null;
    }

    /**
     * Closes the body and the error body, each only when present; Retrofit fills just one of them
     * per response.
     */
    private static void closeResponse(Response<ResponseBody> response) {
        if (response.body() != null) {
            response.body().close();
        }
        if (response.errorBody() != null) {
            response.errorBody().close();
        }
    }

    /**
     * Static entry that lets progress code outside the instance reach the private handler.
     */
    public static void notifyProgress(CloudBaseNotRangeDownloadTask task, long downloaded, long total) {
        task.onDownloadProgress(downloaded, total);
    }
}
