/*
 * Fetches one slice of a URL download by overriding the hooks of CloudBaseSliceFileDownloadTask.
 * The request goes to the file's io URL through the host service that CloudHostMgr selects, and no
 * headers of its own are added. No slice MD5 check is requested, and both 200 and 206 count as
 * success.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceFile;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudParseSliceMd5Result;
import com.heytap.cloudkit.libsync.io.transfer.bean.CloudSliceFileListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudSliceFileResult;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

class CloudUrlSliceDownloadTask extends CloudBaseSliceFileDownloadTask {
    public CloudUrlSliceDownloadTask(TransferContext context, CloudSliceFile sliceFile, CloudIOFile ioFile, CloudDataType dataType, CloudSliceFileListener listener) {
        super(context, sliceFile, ioFile, dataType, listener);
    }

    @Override
    public Call<ResponseBody> createDownloadSliceCall(CloudIOFile ioFile, Map<String, String> headerMap) {
        CloudHostService hostService = CloudHostMgr.getCloudIOHostService(CloudHostService.class, ioFile);
        // The request is built the same way as in the whole-file URL task; only the headerMap
        // given here can differ between slices.
        return hostService.downloadFileForUrl(ioFile.getIoUrl(), headerMap);
    }

    @Override
    public Map<String, String> getHeaders(CloudIOFile ioFile) {
        return new HashMap<>();
    }

    /**
     * Ignores both the response and localMd5, and always returns NO_ERROR with checking turned off
     * and an empty expected MD5.
     */
    @Override
    public CloudParseSliceMd5Result parseSliceMd5(Response<ResponseBody> response, CloudIOFile ioFile, String localMd5) {
        // 分片不做MD5校验
        return new CloudParseSliceMd5Result(new CloudSliceFileResult(CloudKitError.NO_ERROR), false, "");
    }

    @Override
    public boolean isDownloadSliceRspSuccess(int code) {
        // 206 Partial Content answers a range request, and 200 covers a full-body reply; any other
        // code, such as 404 or 416, fails.
        return code == 200 || code == 206;
    }
}
