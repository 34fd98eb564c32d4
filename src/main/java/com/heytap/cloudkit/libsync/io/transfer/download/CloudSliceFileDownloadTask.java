/*
 * Downloads one slice of a larger file from the stored ioUrl and validates the reply. Its
 * overrides provide what a slice download needs: the call, the headers, the rule for an acceptable
 * HTTP status, and the expected MD5 of the received range. That MD5 arrives in a Base64-encoded
 * JSON response header, not in the body. Parsing the header also pushes the server's minimum speed
 * into the shared speed-limit controller.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceFile;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.limit.CloudSpeedLimitController;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseSliceMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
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

class CloudSliceFileDownloadTask extends CloudBaseSliceFileDownloadTask {
    private static final String TAG = "CloudSliceFileDownloadTask";

    public CloudSliceFileDownloadTask(@NonNull TransferContext transferContext,
                                      @NonNull CloudSliceFile cloudSliceFile,
                                      @NonNull CloudIOFile cloudIOFile,
                                      @NonNull CloudDataType cloudDataType,
                                      CloudSliceFileListener taskListener) {
        super(transferContext, cloudSliceFile, cloudIOFile, cloudDataType, taskListener);
    }

    @Override
    public Call<ResponseBody> createDownloadSliceCall(final CloudIOFile cloudIOFile, final Map<String, String> headers) {
        // Passes null as thumb info, unlike the whole-file task. This method adds no range of its
        // own and only forwards the headers it is given.
        return CloudHostMgr.getCloudIOHostService(CloudHostService.class, cloudIOFile)
                .downloadFile(cloudIOFile.getIoUrl(), headers, null);
    }

    @Override
    public Map<String, String> getHeaders(CloudIOFile cloudIOFile) {
        Map<String, String> mHeaders = new HashMap<>();
        if (!TextUtils.isEmpty(cloudIOFile.getShareInfo())) {
            mHeaders.put("CLOUD-KIT-OOS-SHARE", cloudIOFile.getShareInfo());
        }
        return mHeaders;
    }

    @Override
    public boolean isDownloadSliceRspSuccess(int code) {
        return code == 200;
    }

    @Override
    public CloudParseSliceMd5Result parseSliceMd5(@NonNull final Response<ResponseBody> response, @NonNull final CloudIOFile cloudIOFile, @Nullable final String logMsg) {
        Headers rspHeaders = response.headers();
        // The slice result travels in this header. A missing or empty header fails the slice, and
        // the MD5 is returned as an empty string.
        final String responseInfo = rspHeaders.get("CLOUD-KIT-OOS-DOWNLOAD");
        if (responseInfo == null || TextUtils.isEmpty(responseInfo)) {
            return new CloudParseSliceMd5Result(setDownloadSliceResult(CloudKitError.DOWNLOAD_BIG_FILE_SLICE_RSP_HEAD_ERROR, logMsg), "");
        } else {
            // Decoded with NO_WRAP, then turned into a String with the platform default charset
            // before the JSON is parsed.
            final String responseInfoStr = new String(Base64.decode(responseInfo, Base64.NO_WRAP));

            Type type = new TypeToken<CloudBaseResponse<CloudSmallFileDownloadData>>() {
            }.getType();
            // Parsed into the same model the whole-file download uses; a slice reads rangeMd5
            // instead of fileMd5.
            final CloudBaseResponse<CloudSmallFileDownloadData> commonRsp = CloudGsonUtil.fromJson(responseInfoStr, type);
            CloudIOLogger.i(TAG, "download slice file size:" + cloudIOFile.getFileSize() + ","
                    + "response "
                    + responseInfoStr
                    + " " + getLogMsg(logMsg));
            // A non-200 code inside the header JSON fails the slice even though the HTTP status
            // passed, and the server info is attached to the error.
            if (commonRsp.code != 200) {
                CloudKitError cloudKitError = CloudKitError.createByFormat(CloudKitError.DOWNLOAD_BIG_FILE_CODE_RSP_FAIL,
                        String.valueOf(commonRsp.code), commonRsp.errmsg);
                CloudKitError.setServerRspInfo(cloudKitError, commonRsp);
                return new CloudParseSliceMd5Result(setDownloadSliceResult(cloudKitError, logMsg), "");
            }

            // The controller singleton is updated before the MD5 check, so a reply that passes the
            // code check but has no range MD5 still sets the speed limit.
            CloudSpeedLimitController.getInstance()
                    .setServerLimitConfig(commonRsp.data.getLimitSpeedMin());

            final String rangeMd5 = commonRsp.data.bizResult.rangeMd5;
            // An empty range MD5 fails the slice. On success the result carries true plus the MD5
            // for the caller to use.
            if (TextUtils.isEmpty(rangeMd5)) {
                return new CloudParseSliceMd5Result(setDownloadSliceResult(CloudKitError.DOWNLOAD_BIG_FILE_SLICE_RSP_MD5_NULL, logMsg), "");
            }
            return new CloudParseSliceMd5Result(new CloudSliceFileResult(CloudKitError.NO_ERROR), true, rangeMd5);
        }
    }

}
