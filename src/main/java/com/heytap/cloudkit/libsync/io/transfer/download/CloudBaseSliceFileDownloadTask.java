/*
 * Downloads one slice of a large file with an HTTP Range request and writes it at the slice's
 * offset into the IO file's cache file, as a Callable run per slice. call retries up to three
 * times on ReadNetIOException with growing sleeps, and maps other exceptions, stops and bad
 * responses to CloudKitErrors. Most results go through setDownloadSliceResult, which updates the
 * slice row and notifies the slice listener. On failure it also marks the shared TransferContext
 * failed, so other slices that share it abort at their next isAllowCall. Subclasses provide the
 * headers, the call, the success-code rule and the slice MD5 parsing.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.net.Uri;

import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFile;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.CloudNetworkException;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.ext.ReadNetIOException;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudIStopListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseSliceMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

@SuppressWarnings("all")
abstract class CloudBaseSliceFileDownloadTask implements Callable<CloudSliceFileResult>, CloudIStopListener {


    private final CloudSliceFile cloudSliceFile;
    private final CloudIOFile cloudIOFile;
    private final CloudSliceFileListener cloudSliceFileListener;
    private final CloudDataType cloudDataType;
    /**
     * Volatile because onStop reads it from another thread to cancel it; releaseCall clears it
     * after each attempt.
     */
    private volatile Call<ResponseBody> downloadSliceCall;
    /**
     * Counts ReadNetIOException retries already made, across loop iterations of call.
     */
    private int retryCount = 0;
    private final TransferContext transferContext;
    private static final String TAG = "CloudBaseSliceFileDownloadTask";

    public CloudBaseSliceFileDownloadTask(TransferContext transferContext,
                                          CloudSliceFile cloudSliceFile,
                                          CloudIOFile cloudIOFile,
                                          CloudDataType cloudDataType,
                                          CloudSliceFileListener cloudSliceFileListener) {
        this.cloudSliceFile = cloudSliceFile;
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.cloudSliceFileListener = cloudSliceFileListener;
        this.transferContext = transferContext;
        // Registers as a stop listener so onStop can cancel the slice request.
        this.transferContext.addCloudIStopListener(this);
    }

    @Override
    public CloudSliceFileResult call() throws Exception {

        // The range is built once and reused for every retry and for the log and result messages.
        String range = getRange();
        int allFailCount = 3;//错了3次就直接断开
        // Trace: attempt 0 fails with ReadNetIOException, so retryCount becomes 1 and the task
        // sleeps 3 s; the next failure gives 2 and 6 s; the third gives 3 and 9 s, after which the
        // loop ends and the network error below is returned.
        while (retryCount < allFailCount) {
            // Checked before every attempt, so a stop, or a failure in another slice, ends the
            // retries without new traffic.
            CloudKitError isAllowCall = isAllowCall();
            if (!isAllowCall.isSuccess()) {
                return setDownloadSliceResult(isAllowCall, range);
            }

            CloudIOLogger.i(TAG, LogTextBuilderUtils.newLogBuilder("download slice file call start size: ").append(cloudIOFile.getFileSize()).append(getLogMsg(range)).append("retryCount:").append(retryCount).toString());
            try {
                CloudSliceFileResult saveSliceFile = downloadAndSaveSlice(range);
                return saveSliceFile;
            } catch (Exception e) {
                //抛出 网络异常，则需要重试
                if (e instanceof ReadNetIOException && retryCount < allFailCount) {
                    // Network read failures retry after a linear back-off of retryCount times 3
                    // seconds.
                    CloudKitLogUtil.e(TAG, "download slice file downloadSlices fail exception network error :" + e.getMessage() + "retryCount:" + retryCount);
                    ++retryCount;
                    try {
                        Thread.sleep(retryCount * 3 * 1000L);
                    } catch (InterruptedException interruptedException) {
                        CloudKitLogUtil.e(TAG, "intercept retry interruptedException maxRetryCount:" + retryCount + " " + interruptedException.getMessage());
                        // An interrupt during the back-off ends retrying and reports the original
                        // exception, not the interrupt.
                        CloudKitError error = doExceptionError(e);
                        return setDownloadSliceResult(error, range);
                    }
                } else {
                    // Any other exception, such as one thrown after onStop cancelled the call, is
                    // mapped once with no retry.
                    CloudKitError error = doExceptionError(e);
                    return setDownloadSliceResult(error, range);
                }
            } finally {
                // Runs after every attempt, retried ones included, so onStop never cancels a
                // finished call.
                releaseCall();
            }
        }
        // Reached only when three ReadNetIOExceptions in a row have used up the retries.
        return setDownloadSliceResult(
                CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_NETWORK_ERROR, CommonMathUtils.concat("after retry 3 times still fail ", range));
    }


    public abstract Call<ResponseBody> createDownloadSliceCall(CloudIOFile cloudIOFile,
                                                               Map<String, String> map);

    /**
     * Subclass rule for which HTTP codes count as a good slice response.
     */
    public abstract boolean isDownloadSliceRspSuccess(int code);

    public abstract CloudParseSliceMd5Result parseSliceMd5(Response<ResponseBody> response,
                                                           CloudIOFile cloudIOFile,
                                                           String range);

    public abstract Map<String, String> getHeaders(CloudIOFile cloudIOFile);

    /**
     * The end byte is inclusive: offset 1000 with chunk size 500 gives bytes=1000-1499.
     */
    private String getRange() {
        return LogTextBuilderUtils.newLogBuilder("bytes=")
                .append(cloudSliceFile.getOffset()).append("-")
                .append(cloudSliceFile.getOffset() + cloudSliceFile.getChunkSize() - 1).toString();
    }

    private CloudSliceFileResult downloadAndSaveSlice(String range) throws Exception {
        Map<String, String> headers = getHeaders(cloudIOFile);
        // Range is added to the map from getHeaders, so getHeaders must return a mutable map.
        headers.put("Range", range);
        downloadSliceCall = createDownloadSliceCall(cloudIOFile, headers);
        Response<ResponseBody> rsp = downloadSliceCall.execute();
        // A stop during execute() closes the body and reports a stop error instead of writing
        // anything.
        if (checkStop()) {
            CloudKitError error = CloudKitError.createByFormat(
                    CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE,
                    "download slice after rsp stop ");
            if (rsp.body() != null) {
                rsp.body().close();
            }
            return setDownloadSliceResult(error, range);
        }
        // Fails when the subclass rejects the status code, which also becomes the sub server error
        // code, or when the body is null.
        CloudKitError kitError = isDownloadSliceRspSuccess(rsp);
        if (!kitError.isSuccess()) {
            return setDownloadSliceResult(kitError, range);
        }

        CloudParseSliceMd5Result sliceMd5Result = parseSliceMd5(rsp, cloudIOFile, range);
        // On an MD5 parse failure the body is closed and the result built by parseSliceMd5 is
        // returned as is, without going through setDownloadSliceResult.
        if (!sliceMd5Result.getSliceFileResult().cloudSyncError.isSuccess()) {
            rsp.body().close();
            return sliceMd5Result.getSliceFileResult();
        }

        String cacheUri = cloudIOFile.getCacheUri();
        // Writes into the shared cache file at this slice's offset, so slices of one file are
        // written independently; the IO file's cache URI must already hold a file URI.
        CloudDownloadSaveUtil.CloudDownloadSaveResult saveStreamResult = CloudDownloadSaveUtil.writeSlice(
                new File(Uri.parse(cacheUri).getPath()),
                cloudSliceFile.getOffset(),

                sliceMd5Result.isNeedCheckSliceMd5(),
                sliceMd5Result.getRangeMd5(),
                rsp.body().byteStream(),
                rsp.body().contentLength(),
                new DownloadProgressAdapter(this, 1));


        // Checked before the save result is read, so a stop during writing is reported as a stop.
        if (checkStop()) {
            CloudKitError error = CloudKitError.createByFormat(
                    CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE,
                    "download slice file after save stop");
            return setDownloadSliceResult(error, range);
        }
        CloudKitError kitError1 = doDownloadStreamSuccess(saveStreamResult, range);
        return setDownloadSliceResult(kitError1, range);
    }

    /**
     * Stop takes precedence: a stopped context yields the stop error even if it is also marked
     * failed.
     */
    private CloudKitError isAllowCall() {
        if (checkStop()) {
            return CloudKitError.createByFormat(
                    CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE,
                    "download slice file call start stop");
        }
        if (transferContext.isFail()) {
            return CloudKitError.DOWNLOAD_BIG_FILE_ABORT_SLICE;
        }

        return CloudKitError.NO_ERROR;
    }

    private boolean checkStop() {
        return transferContext.isStop();
    }

    private CloudDataBase getCloudDataBase() {
        return CloudDataBase.getInstance(this.cloudDataType);
    }

    private synchronized void releaseCall() {
        downloadSliceCall = null;
    }

    /**
     * Stop is checked first; otherwise the cause, when present, is classified as a network error
     * or a generic exception, and a null message becomes an empty string.
     */
    private CloudKitError doExceptionError(Exception e) {
        if (checkStop()) {
            return CloudKitError.createByFormat(
                    CloudKitError.DOWNLOAD_BIG_FILE_STOP_SLICE,
                    "download run stop request ");
        }

        Throwable throwable = e.getCause() == null ? e : e.getCause();
        CloudKitLogUtil.e(TAG, LogTextBuilderUtils.newLogBuilder("download slice file downloadSlices fail exception :")
                .append(e.getMessage()).toString());
        int error = CloudNetworkException.doException(throwable);
        if (error
                == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
            return CloudKitError.createByFormat(
                    CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_NETWORK_ERROR,
                    e.getMessage());
        } else {
            return CloudKitError.createByFormat(
                    CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_EXCEPTION,
                    e.getMessage() == null ? "" : e.getMessage());
        }

    }

    private CloudKitError isDownloadSliceRspSuccess(Response<ResponseBody> rsp) {
        if (!isDownloadSliceRspSuccess(rsp.code())) {
            CloudKitError kitError = CloudKitError.createByFormat(
                    CloudKitError.DOWNLOAD_BIG_FILE_SLICE_RSP_FAIL,
                    String.valueOf(rsp.code()),
                    rsp.message());
            kitError.setSubServerErrorCode(rsp.code());
            return kitError;
        }

        if (rsp.body() == null) {
            return CloudKitError.DOWNLOAD_BIG_FILE_SLICE_RSP_BODY_NULL;
        }
        return CloudKitError.NO_ERROR;
    }

    private CloudKitError doDownloadStreamSuccess(CloudDownloadSaveUtil.CloudDownloadSaveResult saveResult,
                                                  String range) {

        // An MD5 mismatch message carries the range, such as the save message followed by
        // bytes=0-1023, to identify the slice.
        if (!saveResult.isSuccess) {
            CloudKitError kitError = null;
            if (saveResult.isMd5NotMatchError) {
                kitError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_SLICE_MD5_FAIL, saveResult.errorMsg + " " + range);
            } else {
                kitError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_SAVE_SLICE_FAIL, saveResult.errorMsg == null ? "" : saveResult.errorMsg);
            }
            return kitError;
        } else {
            return CloudKitError.NO_ERROR;
        }
    }

    /**
     * Puts the space-padded range in front of the common file log text.
     */
    public String getLogMsg(String range) {
        return LogTextBuilderUtils.newBuilderWithTriple(" ", range, " ").append(CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile)).toString();
    }

    @Override
    public synchronized void onStop(int stopType, int forDownloadErrorCode) {
        if (downloadSliceCall != null) {
            CloudIOLogger.i(TAG, "onStop download slice stopType:" + stopType +
                    " limitErrorCode:" + forDownloadErrorCode + " " + getLogMsg(getRange()));
            downloadSliceCall.cancel();
        }
    }

    /**
     * Copies the error onto the slice, writes FAIL or SUCCESS with the code and message to the
     * slice table by file task id and slice number, notifies the listener, and returns the result
     * to the executor.
     */
    public CloudSliceFileResult setDownloadSliceResult(CloudKitError result, String range) {
        String errorMsg = result.getErrorMsg();
        cloudSliceFile.setErrorCode(result.getInnerErrorCode());
        cloudSliceFile.setErrorMsg(errorMsg);
        // Success is judged by the inner error code matching NO_ERROR's, not by object identity.
        if (result.getInnerErrorCode() != CloudKitError.NO_ERROR.getInnerErrorCode()) {
            // Marking the context failed makes every slice that shares it return
            // DOWNLOAD_BIG_FILE_ABORT_SLICE at its next isAllowCall.
            transferContext.setFail(result.getInnerErrorCode(), errorMsg);
            int code = getCloudDataBase().getCloudSliceFileDao().updateStatus(CloudSliceStatus.FAIL.getStatus(), cloudSliceFile.getErrorCode(), cloudSliceFile.getErrorMsg(), cloudSliceFile.getFileTaskId(), cloudSliceFile.getSliceNumber());
            VisionUtils.logInfoWithPrefix(LogTextBuilderUtils.newLogBuilder("download slice file fail setDownloadSliceResult fileTaskId:").
                    append(cloudIOFile.getId()).append(" db.result:").append(code).append(" ").append(result.getErrorMsg()), getLogMsg(range), TAG);

        } else {
            int code = getCloudDataBase().getCloudSliceFileDao().updateStatus(CloudSliceStatus.SUCCESS.getStatus(), cloudSliceFile.getErrorCode(), cloudSliceFile.getErrorMsg(), cloudSliceFile.getFileTaskId(), cloudSliceFile.getSliceNumber());
            VisionUtils.logInfoWithPrefix(LogTextBuilderUtils.newLogBuilder("download slice file success setDownloadSliceResult fileTaskId:").
                    append(cloudIOFile.getId()).append(" db.result:").append(code), getLogMsg(range), TAG);
        }
        cloudSliceFileListener.onFinish(cloudIOFile, cloudSliceFile, result);
        return new CloudSliceFileResult(cloudIOFile, cloudSliceFile, result);
    }

    /**
     * Passes both values to the slice listener in the order received; notifyProgress supplies the
     * downloaded count first, then the total.
     */
    private void onSliceProgress(long contentLength, long length) {
        cloudSliceFileListener.onProgress(cloudIOFile, cloudSliceFile, contentLength, length);
    }

    /**
     * Static entry that lets progress code outside the instance reach the private handler.
     */
    public static void notifyProgress(CloudBaseSliceFileDownloadTask task, long downloaded, long total) {
        task.onSliceProgress(downloaded, total);
    }
}
