/*
 * Decides whether a file must ask the server for upload space before uploading, and sends that
 * request when needed. doProcess returns early when space logic is ignored or a spaceId is already
 * set. Otherwise it calls prepare, which sends the request and saves the returned user route and
 * slice rule, then doProcess reads the response. On success it records either an existing server
 * copy (cloudId and checkPayload) or the granted spaceId, on the CloudIOFile and in the database.
 * On failure it maps the response code to a CloudKitError. The file object is changed in place, so
 * callers see the new ids after the call.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.report.CloudIOTrack;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.oplus.aiunit.vision.LogMessageBuilder;

import retrofit2.Call;

public class PrepareUploadController {
    private static final int MB = 1048576;
    private static final String TAG = "PrepareUploadController";

    /**
     * Static-only class; the throwing constructor blocks instantiation, including through
     * reflection.
     */
    private PrepareUploadController() {
        throw new IllegalStateException("new PrepareUploadController");
    }

    /**
     * Returns a PrepareUploadResult whose first flag is true on every success path and whose
     * second flag is true only when the server reports that the file already exists.
     */
    public static PrepareUploadResult doProcess(CloudIOFile file, CloudDataType type) {
        String msg = CloudIOLogger.getPrintLog(type, file);

        // 1 means the space logic is ignored
        if (file.getIgnoreSpaceLogic() == 1) {
            // With space logic ignored, no prepare request is made, so the file must already have
            // a spaceId; an empty or null one fails with UPLOAD_CLOUD_IGNORE_SPACE_ID_EMPTY.
            if (TextUtils.isEmpty(file.getSpaceId())) {
                CloudIOLogger.i(TAG, String.format("run YES_IGNORE prepare failed spaceId is null %s", msg));
                return new PrepareUploadResult(false, false, CloudKitError.UPLOAD_CLOUD_IGNORE_SPACE_ID_EMPTY);
            } else {
                CloudIOLogger.i(TAG, String.format("run YES_IGNORE no need prepare spaceId:%s, %s", file.getSpaceId(), msg));
                return new PrepareUploadResult(true, false, CloudKitError.NO_ERROR);
            }
        }

        int dbResult = 0;
        // A spaceId that is already present means no request is sent and nothing is written to the
        // database.
        if (!TextUtils.isEmpty(file.getSpaceId())) {
            CloudIOLogger.i(TAG, "no need prepare spaceId:" + file.getSpaceId() + ", " + msg);
            return new PrepareUploadResult(true, false, CloudKitError.NO_ERROR);
        }

        CloudIOLogger.i(TAG, "need prepare , spaceId is empty " + msg);
        CloudBaseResponse<PrepareUploadRspData> response = prepare(file, type);

        // Success needs both code 200 and a body; a 200 with null data falls through to the
        // generic failure branch.
        if (response.code == 200 && response.data != null) {
            CloudDataBase db = CloudDataBase.getInstance(type);
            // A non-empty existing ocloudId means the server already holds this content; it is
            // checked before spaceApply, so it wins even when an applyId is also returned.
            if (!(response.data.existingFile == null || TextUtils.isEmpty(response.data.existingFile.ocloudId))) {
                file.setCloudId(response.data.existingFile.ocloudId);
                // An empty checkPayload is only logged; the empty value is still stored on the
                // file and in the database.
                if (TextUtils.isEmpty(response.data.existingFile.checkPayload)) {
                    CloudIOLogger.e(TAG, "run prepare exist checkPayload is empty " + msg);
                }
                CloudIOTrack.fileExist(file);
                String checkPayload = response.data.existingFile.checkPayload;
                file.setCheckPayload(checkPayload);
                // In the existing-file case the applyId is optional and is copied only when
                // present.
                if (!(response.data.spaceApply == null || TextUtils.isEmpty(response.data.spaceApply.applyId))) {
                    file.setSpaceId(response.data.spaceApply.applyId);
                }
                dbResult = db.getCloudIOFileDao().updateCloudId(file.getCloudId(), file.getCheckPayload(), file);
                CloudIOLogger.i(TAG, String.format("run prepare upload success exist in server db.result:%s," +
                        "checkPayload:%s, %s", dbResult, checkPayload, msg));
                return new PrepareUploadResult(true, true, CloudKitError.NO_ERROR);
            } else if (response.data.spaceApply == null || TextUtils.isEmpty(response.data.spaceApply.applyId)) {
                CloudIOLogger.e(TAG, String.format("run prepare failed, rsp spaceId is empty, %s", msg));
                CloudIOTrack.cloudSpaceResult(file, CloudIOTrack.CloudSpaceResultType.FAIL, -100, "run prepare failed, rsp spaceId is empty");
                return new PrepareUploadResult(false, false, CloudKitError.RSP_SPACE_ID_EMPTY);
            } else {
                CloudIOTrack.cloudSpaceResult(file, CloudIOTrack.CloudSpaceResultType.SUCCESS, 0, "success");
                // The spaceId is set on the in-memory file as well as persisted, so a later
                // doProcess call with this same object takes the early return at the spaceId
                // check.
                file.setSpaceId(response.data.spaceApply.applyId);
                dbResult = db.getCloudIOFileDao().updateSpaceId(response.data.spaceApply.applyId, file);
                CloudIOLogger.i(TAG, String.format("run prepare success , applyId:%s, db.result:%s, %s", file.getSpaceId(), dbResult, msg));
                return new PrepareUploadResult(true, false, CloudKitError.NO_ERROR);
            }
        } else {
            CloudIOLogger.e(TAG, String.format("run prepare failed,  code:%s, error_msg:%s, %s", response.code, response.errmsg, msg));
            CloudKitError cloudSyncError = null;
            // 9530: no cloud space left
            if (response.code == 9530) {
                CloudIOTrack.cloudSpaceResult(file, CloudIOTrack.CloudSpaceResultType.NO_SPACE, response.code, response.errmsg);
                cloudSyncError = CloudKitError.createByTemplate(CloudKitError.UPLOAD_NO_CLOUD_SPACE);
                if (!(response.data == null || response.data.spaceApply == null)) {
                    CloudIOLogger.w(TAG, "freeSpace " + response.data.spaceApply.freeSpace);
                    cloudSyncError.setFreeSpace(response.data.spaceApply.freeSpace);
                }
            } else if (response.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
                CloudIOTrack.cloudSpaceResult(file, CloudIOTrack.CloudSpaceResultType.NETWORK_ERROR, response.code, response.errmsg);
                cloudSyncError = CloudKitError.createByFormat(CloudKitError.PREPARE_UPLOAD_NETWORK_ERROR, String.valueOf(response.code), response.errmsg);
            } else {
                CloudIOTrack.cloudSpaceResult(file, CloudIOTrack.CloudSpaceResultType.FAIL, response.code, response.errmsg);
                cloudSyncError = CloudKitError.createByFormat(CloudKitError.PREPARE_UPLOAD_FAIL, String.valueOf(response.code), response.errmsg);
            }

            // Attaches the server response details to whichever error was chosen above.
            CloudKitError.setServerRspInfo(cloudSyncError, response);
            return new PrepareUploadResult(false, false, cloudSyncError);
        }
    }

    /**
     * Converts bytes to whole MB by integer division plus one, so the result is always at least 1.
     * For example, 0 bytes gives 1, exactly 1048576 gives 2, and 3000000 gives 2 + 1 = 3.
     */
    private static int getSizeByM(long sourceByteSize) {
        long size = sourceByteSize / 1048576;
        return (int) (size + 1);
    }

    /**
     * Builds the request from the file's size (in MB and as a byte string), spaceId, md5, share
     * info and cloudId. It sends the request synchronously through CloudHttpProxy.execute and
     * returns the raw response for doProcess to read.
     */
    private static CloudBaseResponse<PrepareUploadRspData> prepare(CloudIOFile file, CloudDataType dataType) {
        int sizeByM = getSizeByM(file.getFileSize());
        String fileSize = String.valueOf(file.getFileSize());
        PrepareUploadRequest request = new PrepareUploadRequest(sizeByM, file.getSpaceId(), file.getMd5(), file.getShareInfo(),
                fileSize, file.getCloudId());

        String msg = CloudIOLogger.getPrintLog(dataType, file);
        String moduleName = file.getModule();

        // The server extra is passed as a one-entry map under the key CLOUD-KIT-TRANSPARENT, along
        // with the module name and data type.
        Call<CloudBaseResponse<PrepareUploadRspData>> call = CloudHostMgr.getCloudHostService(CloudHostService.class)
                .prepareUpload(LogMessageBuilder.singletonMap("CLOUD-KIT-TRANSPARENT", file.getServerExtra()),
                        moduleName, dataType.getType(), request);
        CloudBaseResponse<PrepareUploadRspData> response = CloudHttpProxy.execute(call);

        // On a successful response the user route and slice rule are saved through their
        // controllers as side effects; a missing one is only logged and does not fail the prepare.
        if (response.code == 200 && response.data != null) {
            if (response.data.userRoute != null) {
                CloudIORouteController.setCloudUserRoute(moduleName, dataType, response.data.userRoute, "prepare");
            } else {
                CloudIOLogger.e(TAG, "prepare get userRoute null " + msg);
            }

            if (response.data.sliceRule != null) {
                CloudSliceRuleController.saveSliceRule(response.data.sliceRule);
            } else {
                CloudIOLogger.e(TAG, "prepare get sliceRule null " + msg);
            }
        }
        return response;
    }
}
