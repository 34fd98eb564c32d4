/*
 * Downloads a whole file or its thumbnail in one request, with no byte ranges.
 * createDownloadSliceCall uses the stored ioUrl when there is one, and otherwise asks the thumb
 * endpoint by module, data type and cloud id. parseFileMd5 reads the Base64 JSON header that
 * carries the file MD5 and the server speed limit. The two constructors let the task start from a
 * plain Context or reuse an existing TransferContext, as CloudIODownloadTask does.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.limit.CloudSpeedLimitController;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseFileMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class CloudSmallFileDownloadTask extends CloudBaseNotRangeDownloadTask {
    private static final String TAG = "CloudSmallFileDownloadTask";

    public CloudSmallFileDownloadTask(@NonNull Context context, @NonNull CloudIOFile cloudIOFile,
                                      @NonNull CloudDataType cloudDataType, CloudIOTransferListener ioTransferListener) {
        super(context, cloudIOFile, cloudDataType, ioTransferListener);
    }

    public CloudSmallFileDownloadTask(@NonNull TransferContext transferContext,
                                      @NonNull CloudIOFile cloudIOFile,
                                      @NonNull CloudDataType cloudDataType,
                                      CloudIOTransferListener listener) {
        super(transferContext, cloudIOFile, cloudDataType, listener);
    }

    private String getThumbInfo(@NonNull final CloudIOFile cloudIOFile) {
        return cloudIOFile.getCloudThumbInfo();
    }

    @Override
    public Call<ResponseBody> createDownloadSliceCall(final CloudIOFile cloudIOFile, final Map<String, String> headers) {
        // thumbInfo stays null when the file's thumb info is empty, so an empty string is never
        // sent as the thumb parameter.
        String thumbInfo = null;
        if (!TextUtils.isEmpty(getThumbInfo(cloudIOFile))) {
            thumbInfo = getThumbInfo(cloudIOFile);
        }

        // A non-empty ioUrl, such as one set by CloudIODownloadTask.preGetDownloadInfo, wins.
        // Without it the thumb endpoint is called, still passing thumbInfo, which may be null.
        if (!TextUtils.isEmpty(cloudIOFile.getIoUrl())) {
            return CloudHostMgr.getCloudIOHostService(CloudHostService.class, cloudIOFile)
                    .downloadFile(cloudIOFile.getIoUrl(), headers, thumbInfo);
        } else {
            return CloudHostMgr.getCloudIOHostService(CloudHostService.class, cloudIOFile)
                    .downloadThumbFile(cloudIOFile.getModule(), getCloudDataType().getType(), cloudIOFile.getCloudId(), headers, thumbInfo);
        }
    }

    @Override
    public Map<String, String> getHeaders(CloudIOFile cloudIOFile) {
        // Applies the same share-header rule as the other download tasks, building a new map on
        // each call.
        Map<String, String> mHeaders = new HashMap<>();
        if (!TextUtils.isEmpty(cloudIOFile.getShareInfo())) {
            mHeaders.put("CLOUD-KIT-OOS-SHARE", cloudIOFile.getShareInfo());
        }
        return mHeaders;
    }

    @Override
    public CloudParseFileMd5Result parseFileMd5(@NonNull final Response<ResponseBody> response, @NonNull final CloudIOFile cloudIOFile) {
        final Headers rspHeaders = response.headers();
        // The file result is carried in this header. If it is missing or empty, the download fails
        // even when the HTTP status was fine.
        final String responseInfo = rspHeaders.get("CLOUD-KIT-OOS-DOWNLOAD");
        if (responseInfo == null || TextUtils.isEmpty(responseInfo)) {
            CloudIOLogger.i(TAG, "download small file response header CLOUD-KIT-OOS-DOWNLOAD is null " + getLogMsg());
            return new CloudParseFileMd5Result(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_HEAD_ERROR);
        } else {
            // Decoded with NO_WRAP and the platform default charset before Gson parses it.
            final String responseInfoStr = new String(Base64.decode(responseInfo, Base64.NO_WRAP));

            Type type = new TypeToken<CloudBaseResponse<CloudSmallFileDownloadData>>() {
            }.getType();
            final CloudBaseResponse<CloudSmallFileDownloadData> fixedResponse = CloudGsonUtil.fromJson(responseInfoStr, type);
            CloudIOLogger.i(TAG, "download small file response "
                    + responseInfoStr
                    + " " + getLogMsg());
            // A non-200 code in the decoded JSON becomes a failure whose message is prefixed with
            // "biz Error", with the server info attached.
            if (fixedResponse.code != 200) {
                CloudKitError cloudKitError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_FAIL,
                        String.valueOf(fixedResponse.code), "biz Error " + fixedResponse.errmsg);
                CloudKitError.setServerRspInfo(cloudKitError, fixedResponse);
                CloudIOLogger.e(TAG, "download small file rsp biz fail " + cloudKitError.getErrorMsg()
                        + " " + getLogMsg());
                return new CloudParseFileMd5Result(cloudKitError);
            }

            // Updates the speed-limit singleton before the MD5 check, so it changes even when the
            // reply then fails for lacking an MD5.
            CloudSpeedLimitController.getInstance()
                    .setServerLimitConfig(fixedResponse.data.getLimitSpeedMin());

            final String fileMd5 = fixedResponse.data.bizResult.fileMd5;
            // An empty file MD5 fails the download. Success returns true and the MD5 so the caller
            // can check the received content.
            if (TextUtils.isEmpty(fileMd5)) {
                CloudIOLogger.i(TAG, "download small file response md5 is null " + getLogMsg());
                return new CloudParseFileMd5Result(CloudKitError.DOWNLOAD_SMALL_FILE_RSP_MD5_NULL);
            }
            return new CloudParseFileMd5Result(CloudKitError.NO_ERROR, true, fileMd5);
        }
    }

}
