/*
 * Downloads a file addressed by its cloud id. preGetDownloadInfo first asks the host service for
 * file info and checks the reply. It then stores the returned download URL, size and server MD5 on
 * the CloudIOFile and the URL and size in its database row. getRealDownloadTask then hands the
 * transfer to a whole-file task or a sliced task, wrapping the caller's listener the same way in
 * both cases. The size it tests is the one preGetDownloadInfo wrote, when that call ran first, so
 * the choice of task follows the server's size. Shared files are fetched through the same calls by
 * adding a share header.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.HashMap;
import java.util.Map;

public class CloudIODownloadTask extends CloudBaseDownloadTask {
    private static final String TAG = "CloudIODownloadTask";

    public CloudIODownloadTask(@NonNull Context context, @NonNull CloudIOFile cloudIOFile,
                               @NonNull CloudDataType CloudDataType, CloudIOTransferListener ioTransferListener) {
        super(context, cloudIOFile, CloudDataType, ioTransferListener);
    }

    /**
     * Builds a new map on every call. The share header is added only when the file has non-empty
     * share info; otherwise an empty map is sent.
     */
    private Map<String, String> getHeaders() {
        Map<String, String> mHeaders = new HashMap<>();
        if (!TextUtils.isEmpty(cloudIOFile.getShareInfo())) {
            mHeaders.put("CLOUD-KIT-OOS-SHARE", cloudIOFile.getShareInfo());
        }
        return mHeaders;
    }

    //如果返回是error 就不能使用
    private CloudKitError isGetFileInfoRspSuccess(@Nullable final CloudBaseResponse<GetFileInfoRspData> response) {
        // Checks the reply in a fixed order: proxy network failure, any non-200 status, missing
        // body, missing download URL. The first match is returned, and later checks do not run.
        if (response.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
            // A network failure keeps the code and message but, unlike the non-200 branch below,
            // gets no server response info attached.
            CloudKitError error = CloudKitError.createByFormat(CloudKitError.GET_FILE_RSP_NETWORK_ERROR,
                    String.valueOf(response.code), response.errmsg);
            CloudIOLogger.e(TAG, "getFileInfo failed net error " + error.getErrorMsg() + " " + getLogMsg());
            return error;
        } else if (response.code != 200) {
            CloudKitError error = CloudKitError.createByFormat(CloudKitError.GET_FILE_RSP_FAIL,
                    String.valueOf(response.code), response.errmsg);
            // Only this branch attaches the server reply to the error.
            CloudKitError.setServerRspInfo(error, response);
            CloudIOLogger.e(TAG, "getFileInfo failed rsp error " + error.getErrorMsg() + " " + getLogMsg());
            return error;
        }
        // A 200 status with no data or no bizResult still fails. preGetDownloadInfo reads both
        // without checking again, so this guard must stay.
        if (response.data == null || response.data.bizResult == null) {
            CloudIOLogger.e(TAG, "getFileInfo failed bizResult is null " + " " + getLogMsg());
            return CloudKitError.GET_FILE_RSP_NULL;
        }

        CloudIOLogger.i(TAG, "getFileInfo rsp "
                + response.data.bizResult
                + " "
                + getLogMsg());

        // An empty URL counts the same as a null one. The transfer tasks later use this value as
        // the file's ioUrl.
        if (response.data.bizResult.downloadUrl == null || TextUtils.isEmpty(response.data.bizResult.downloadUrl)) {
            CloudIOLogger.e(TAG, "getFileInfo failed downloadUrl is empty "
                    + getLogMsg());
            return CloudKitError.GET_FILE_RSP_DOWNLOAD_URL_NULL;
        }
        // Reaching here means bizResult exists and has a non-empty downloadUrl.
        return CloudKitError.NO_ERROR;
    }

    @Override
    public ICloudIOTransferTask getRealDownloadTask() {
        ICloudIOTransferTask ioTransferTask;
        // True when thumb info is present or the slice rule marks the file as small, and true
        // selects the whole-file task despite the variable name. For example, a file with thumb
        // info always goes whole-file, whatever its size.
        final boolean needDownloadBigFile = !TextUtils.isEmpty(cloudIOFile.getCloudThumbInfo())
                || CloudSliceRuleController.isSmallFile(cloudIOFile.getSliceRuleId(), cloudIOFile.getFileSize());
        if (needDownloadBigFile) {
            CloudIOLogger.i(TAG, "runReal start CloudSmallFileDownloadTask " + getLogMsg());
            // The whole-file task also covers thumbnails, sending the thumb info with its request.
            ioTransferTask = new CloudSmallFileDownloadTask(transferContext, cloudIOFile, cloudDataType,
                    createDownloadFileTransferListener((cloudIOTransferListener)));
        } else {
            CloudIOLogger.i(TAG, "runReal start CloudBigFileDownloadTask " + getLogMsg());
            // Files the slice rule does not call small, and that have no thumb info, go to the
            // sliced task, which makes one CloudSliceFileDownloadTask per slice.
            ioTransferTask = new CloudLargerFileDownloadTask(transferContext, cloudIOFile, cloudDataType,
                    createDownloadFileTransferListener((cloudIOTransferListener)));
        }
        return ioTransferTask;
    }

    /**
     * Returns true only when the file info reply passed every check and its values were applied.
     * Any false return means the real transfer should not start.
     */
    @Override
    public boolean preGetDownloadInfo() {
        // CloudHttpProxy.execute returns the response directly. The request is addressed by
        // module, data type and cloud id, with the share header when the file has share info.
        final CloudBaseResponse<GetFileInfoRspData> response =
                CloudHttpProxy.execute(CloudHostMgr.getCloudIOHostService(CloudHostService.class, cloudIOFile)
                        .getFileInfo(cloudIOFile.getModule(), cloudDataType.getType(), cloudIOFile.getCloudId(), getHeaders()));
        // The stop check comes after the network call, so a stop requested while the request was
        // in flight takes effect before any result is applied or written.
        if (checkStop("run real download stop after getFileInfo ")) {
            return false;
        }

        final CloudKitError getFileInfoResult = isGetFileInfoRspSuccess(response);
        if (!getFileInfoResult.isSuccess()) {
            // A failed check is reported through onFinishUpdateStatus with the specific error, and
            // then the download is abandoned by returning false.
            onFinishUpdateStatus(getFileInfoResult, cloudIOFile, cloudIOTransferListener, cloudDataType);
            return false;
        }

        // The server's size and URL replace the local ones on the object and in the database row,
        // so later reads of the row see the same values.
        cloudIOFile.setFileSize(response.data.bizResult.size);
        cloudIOFile.setIoUrl(response.data.bizResult.downloadUrl);
        final int dbUpdate = getCloudDataBase().getCloudIOFileDao().updateDownloadIoUrlAndSize(
                cloudIOFile.getIoUrl(),
                cloudIOFile.getFileSize(),
                cloudIOFile
        );
        // The DAO result is only logged, so updating zero rows does not fail the download.
        CloudIOLogger.i(TAG, "getFileInfo success "
                + "dbResult:" + dbUpdate + " size:" + response.data.bizResult.size + ", downloadUrl:" + response.data.bizResult.downloadUrl
                + " "
                + getLogMsg());

        // A server MD5 that differs from the local one is only logged and the download continues.
        if (response.data.bizResult.md5 != null && !response.data.bizResult.md5.equals(cloudIOFile.getMd5())) {
            CloudIOLogger.e(TAG, "getFileInfo bizResult.md5:" + response.data.bizResult.md5
                    + " not equals "
                    + cloudIOFile.getMd5());
        }
        // The server value is always stored as serverMd5, even when it is null.
        cloudIOFile.setServerMd5(response.data.bizResult.md5);
        return true;
    }

    @Override
    public void updateDbCloudIoFile(CloudDataBase cloudDataBase, CloudIOFile cloudIOFile, long currentTime, CloudIOFile activeIOFile, String logMsg) {
        // Puts the row back to INIT. The error fields, update time and limit type come from
        // cloudIOFile; priority, extra and record id come from activeIOFile.
        final int updateResult = cloudDataBase.getCloudIOFileDao()
                .updateDownloadStatus(
                        CloudIOStatus.INIT,
                        cloudIOFile.getErrorCode(),
                        cloudIOFile.getSubErrorCode(),
                        cloudIOFile.getErrorMsg(),
                        cloudIOFile.getUpdateTime(),
                        activeIOFile.getPriority(),
                        activeIOFile.getExtra(),
                        activeIOFile.getRecordId(),
                        cloudIOFile.getLimitType(),
                        cloudIOFile
                );

        // The number of updated rows is only logged.
        CloudIOLogger.i(TAG, "ready exit update result:" + updateResult + " " + logMsg);
    }
}
