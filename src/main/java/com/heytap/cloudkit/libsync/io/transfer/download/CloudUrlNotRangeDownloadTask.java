/*
 * Downloads a whole file in one request from the URL held on the CloudIOFile, by overriding the
 * hooks of CloudBaseNotRangeDownloadTask. The call goes through the host service that CloudHostMgr
 * selects for the file, and no headers of its own are added. The final MD5 check is requested only
 * when the file carries a server MD5, and the HTTP response itself is not read by these hooks.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseFileMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @description: 通过URL下载完整文件（不分片）
 **/
public class CloudUrlNotRangeDownloadTask extends CloudBaseNotRangeDownloadTask {

    private static final String TAG = "CloudUrlNotRangeDownloadTask";

    public CloudUrlNotRangeDownloadTask(Context context, CloudIOFile cloudFile, CloudDataType cloudDataType, CloudIOTransferListener listener) {
        super(context, cloudFile, cloudDataType, listener);
    }

    public CloudUrlNotRangeDownloadTask(TransferContext transferContext, CloudIOFile cloudFile, CloudDataType cloudDataType, CloudIOTransferListener listener) {
        super(transferContext, cloudFile, cloudDataType, listener);
    }

    @Override
    public Call<ResponseBody> createDownloadSliceCall(CloudIOFile cloudFile, Map<String, String> headerMap) {
        CloudHostService hostService = CloudHostMgr.getCloudIOHostService(CloudHostService.class, cloudFile);
        return hostService.downloadFileForUrl(cloudFile.getIoUrl(), headerMap);
    }

    @Override
    public Map<String, String> getHeaders(CloudIOFile cloudFile) {
        // A new mutable map is built on each call, so entries added to it do not leak into other
        // downloads.
        return new HashMap<>();
    }

    @Override
    public CloudParseFileMd5Result parseFileMd5(Response<ResponseBody> response, CloudIOFile cloudFile) {
        // 仅当服务端提供了MD5时才校验
        boolean hasServerMd5 = !TextUtils.isEmpty(cloudFile.getServerMd5());
        CloudIOLogger.i(TAG, "parseFileMd5 needCheckFileMd5:" + hasServerMd5);
        // The error is always NO_ERROR. A server MD5 of null or "" gives a result with the check
        // turned off, while a non-empty value turns the check on and is passed along as the
        // expected MD5.
        return new CloudParseFileMd5Result(CloudKitError.NO_ERROR, hasServerMd5, cloudFile.getServerMd5());
    }
}
